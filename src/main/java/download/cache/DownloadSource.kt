/*
 * Describes one queued download: its uri, track index, position, duration and the cache data
 * source factory to use.
 */
package download.cache

import android.net.Uri
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

data class DownloadSource(
    val id: String,
    val uri: Uri,
    val trackIndex: Int,
    val position: Long,
    val duration: Long,
    val constructorHelper: CacheDataSource.Factory,
    val queueTimestamp: Long = System.currentTimeMillis()
): Comparable<DownloadSource> {
    /**
     * Arguments are reversed, so newer entries sort first: timestamp 200 comes before 100.
     */
    override fun compareTo(other: DownloadSource): Int {
        return other.queueTimestamp.compareTo(queueTimestamp)
    }

}
