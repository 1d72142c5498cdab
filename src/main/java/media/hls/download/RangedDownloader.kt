/*
 * Implements ExoPlayer's Downloader for a single byte range. download() builds a CacheWriter over
 * the factory's downloading data source and blocks in cache() until the range is stored. cancel()
 * can stop that run from another thread through the volatile writer reference and flag. remove()
 * drops the cached resource by key.
 */
package media.hls.download

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter

/**
 * Caches the bytes from [position] for [length] bytes (-1: to the end) of [contentUri] under [cacheKey].
 */
internal class RangedDownloader(
    position: Long,
    length: Long,
    contentUri: Uri,
    private val cacheKey: String?,
    private val constructorHelper: CacheDataSource.Factory
) : Downloader {
    private val dataSpec = DataSpec(contentUri, position, length, cacheKey)
    @Volatile
    private var cacheWriter: CacheWriter? = null
    @Volatile
    private var isCanceled = false

    override fun download(progressListener: Downloader.ProgressListener?) {
        CacheWriter(constructorHelper.createDataSourceForDownloading(), dataSpec, null) { requestLength, bytesCached, _ ->
            val percent = if (requestLength > 0) bytesCached * 100f / requestLength else C.PERCENTAGE_UNSET.toFloat()
            // The percentage is derived from the byte counts: 100 of 400 bytes gives 25f. When the
            // request length is unknown (not above zero), it reports C.PERCENTAGE_UNSET instead.
            progressListener?.onProgress(requestLength, bytesCached, percent)
        }.also {
            cacheWriter = it
            // The flag is checked only after the writer is published. A cancel() that ran before
            // cacheWriter was set found no writer to cancel, so this check catches it. A cancel()
            // that runs later reaches the writer directly.
            if (isCanceled) it.cancel()
        }.cache()
    }

    override fun cancel() {
        isCanceled = true
        cacheWriter?.cancel()
    }

    override fun remove() {
        // Without an explicit key, the factory's cache key factory derives one from the same
        // DataSpec the download used.
        val key = cacheKey ?: constructorHelper.cacheKeyFactory.buildCacheKey(dataSpec)
        // If the factory has no cache, nothing is removed.
        constructorHelper.cache?.removeResource(key)
    }
}
