package download.cache

import app.hls.HlsUtil
import com.google.android.exoplayer2.offline.Downloader
import media.hls.download.HlsDownloader
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

/**
 * Runs one source's downloader; queued by [DownloadSource] order (newest first). Cancelling
 * interrupts the download and cancels the downloader.
 */
internal class DownloadTask private constructor(
    private val source: DownloadSource,
    private val downloader: Downloader
) : FutureTask<DownloadTask.Result>(Callable {
    try {
        downloader.download(null)
        Result.Success
    } catch (e: Throwable) {
        e.resultFor()
    }
}), Comparable<DownloadTask> {

    sealed class Result {
        object Success : Result()
        object Cancelled : Result()
        class Failure(val error: Throwable) : Result()
    }

    fun taskId(): String = source.id

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        downloader.cancel()
        return super.cancel(mayInterruptIfRunning)
    }

    override fun compareTo(other: DownloadTask): Int = source.compareTo(other.source)

    companion object {
        /**
         * Only HLS playlists can be preloaded; other sources give null.
         */
        fun create(source: DownloadSource): DownloadTask? =
            if (HlsUtil.isPlaylistUri(source.uri)) DownloadTask(source, HlsDownloader.create(source)) else null
    }
}
