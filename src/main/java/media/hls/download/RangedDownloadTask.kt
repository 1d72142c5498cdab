package media.hls.download

import android.net.Uri
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import download.cache.CacheKeys

/**
 * 특정 구간의 다운로드를 담당하는 작업
 * 요청 구간이 처음이 아니면 moov 데이터를 먼저 받고 요청 구간을 다운로드 하도록 처리
 */
internal class RangedDownloadTask(val id: String, val uri: Uri, val moovLength: Long, val position: Long, val length: Long,
                                  val constructorHelper: CacheDataSource.Factory) : Downloader {
    val canceled = AtomicBoolean(false)
    @Volatile
    var activeDownloader: Downloader? = null

    @Throws(InterruptedException::class, IOException::class)
    override fun download(progressListener: Downloader.ProgressListener?) {
        if (canceled.get()) {
            return
        }
        // A range starting at 0 already covers the head of the file, so one download is enough.
        if (position == 0L) {
            rangedDownloader(position, length)
                    .also { activeDownloader = it; if (canceled.get()) return }
                    .download(progressListener)
            return
        }
        // For any other start, bytes 0 up to moovLength are fetched first, then the requested
        // range. Both use the same cache key.
        rangedDownloader(0, moovLength)
                .also { activeDownloader = it; if (canceled.get()) return }
                .download(progressListener)
        // Checked after the second downloader is stored so a cancel at any point before it skips the second.
        rangedDownloader(position, length)
                .also { activeDownloader = it; if (canceled.get()) return }
                .download(progressListener)
        activeDownloader = null
    }

    override fun cancel() {
        // The flag is set before the active downloader is cancelled, so a task between steps still
        // sees it and stops.
        canceled.set(true)
        activeDownloader?.cancel()
        activeDownloader = null
    }

    @Throws(InterruptedException::class)
    override fun remove() {
        // Both steps share one cache key, so a downloader for that key removes all cached data.
        rangedDownloader(position, length).remove()
    }

    /** A downloader of [length] bytes from [position] under the task's one cache key. */
    private fun rangedDownloader(position: Long, length: Long) =
        RangedDownloader(position = position, length = length, contentUri = uri, cacheKey = CacheKeys.cacheKey(uri, id), constructorHelper = constructorHelper)

}
