package media.hls.download

import android.net.Uri
import com.naver.android.exoplayer2.h1.j0
import com.naver.android.exoplayer2.h1.p_2
import com.naver.android.exoplayer2.h1.s
import com.naver.android.exoplayer2.i1.o0
import com.naver.android.exoplayer2.i1.p0
import com.naver.android.exoplayer2.offline.StreamKey
import com.naver.android.exoplayer2.offline.d0
import com.naver.android.exoplayer2.offline.y
import com.naver.android.exoplayer2.r_2
import com.naver.android.exoplayer2.source.hls.playlist.f_2
import com.naver.android.exoplayer2.source.hls.playlist.g_2
import com.naver.android.exoplayer2.source.hls.playlist.h_2
import com.naver.android.exoplayer2.source.hls.playlist.i_2
import download.cache.CacheKeys
import download.cache.DownloadSource
import java.io.IOException

/**
 * A downloader for HLS streams.
 *
 * Playlists, keys and segments other than .ts are always downloaded. Of the .ts segments only
 * those around the range that starts at [position] and lasts [durationMs] are kept.
 */
internal class HlsDownloader private constructor(id: String, position: Long, durationMs: Long, playlistUri: Uri?, streamKeys: List<StreamKey?>?, constructorHelper: y?) : d0<h_2>(playlistUri, streamKeys, constructorHelper) {

    private val id: String
    private val position: Long
    private val durationMs: Long

    init {
        this.id = id
        this.position = position
        this.durationMs = durationMs
    }

    @Throws(IOException::class)
    override fun c(dataSource: p_2, dataSpec: s): h_2 {
        return loadPlaylist(dataSource, dataSpec)
    }

    @Throws(IOException::class)
    override fun d(dataSource: p_2, playlist: h_2, allowIncompleteList: Boolean): List<d0.b> {
        // A master playlist contributes each of its variant uris. Any other playlist is itself the
        // only media playlist.
        val mediaPlaylistDataSpecs: MutableList<s> = ArrayList()
        if (playlist is f_2) {
            addDataSpecs(playlist.d, mediaPlaylistDataSpecs)
        } else {
            mediaPlaylistDataSpecs.add(createDataSpec(Uri.parse(playlist.a)))
        }
        val segments: MutableList<d0.b> = ArrayList()
        val seenEncryptionKeyUris: HashSet<Uri> = HashSet()
        for (mediaPlaylistDataSpec in mediaPlaylistDataSpecs) {
            // The media playlist entry is added before loading, so it stays listed even when its
            // load fails and allowIncompleteList skips it.
            segments.add(d0.b(0, mediaPlaylistDataSpec))
            val mediaPlaylist: g_2
            var lastInitSegment: g_2.b? = null
            try {
                mediaPlaylist = loadPlaylist(dataSource, mediaPlaylistDataSpec) as g_2
            } catch (e: IOException) {
                if (allowIncompleteList) {
                    continue
                } else {
                    throw e
                }
            }
            val segmentCount: Int = mediaPlaylist.o.size
            for (i in 0 until segmentCount) {
                val segment: g_2.b = mediaPlaylist.o.get(i)
                val initSegment: g_2.b? = segment.b
                // An init segment is added only when it differs from the previous segment's, so a
                // run of segments sharing one lists it once.
                if (initSegment != null && initSegment != lastInitSegment) {
                    lastInitSegment = initSegment
                    addSegment(mediaPlaylist, initSegment, seenEncryptionKeyUris, segments)
                }
                addSegment(mediaPlaylist, segment, seenEncryptionKeyUris, segments)
            }
        }

        // The loop below keeps every non-.ts entry in order. It skips .ts entries until the first
        // one whose start offset is greater than from, then keeps that one together with the entry
        // just before it, whatever its type.
        val from = r_2.b(position)
        val length = r_2.b(durationMs)
        val mutableList = segments.toMutableList()
        var isKeySearched = false
        segments.clear()
        // After that, .ts entries are kept while their offset is below from + length. The first
        // one at or past it ends the loop and drops everything after it, .ts or not. Example: .ts
        // offsets 0, 10, 20, 30 with from 15 and length 10 keep 10 and 20. If no offset exceeds
        // from, no .ts entry is kept.
        for (i in mutableList.indices) {
            val segment = mutableList[i]
            val path = segment.b.a.path
            if (path == null) {
                segments.add(segment)
                continue
            }
            val fileName = p0.U0(path)
            if (fileName == null || !fileName.endsWith(".ts")) {
                segments.add(segment)
                continue
            }
            if (!isKeySearched) {
                if (from < segment.a) {
                    if (i > 0) {
                        segments.add(mutableList[i - 1])
                    }
                    isKeySearched = true
                    segments.add(segment)
                }
                continue
            } else if (from + length <= segment.a) {
                break
            }
            segments.add(segment)
        }
        return segments
    }

    private fun addDataSpecs(mediaPlaylistUrls: List<Uri>, out: MutableList<s>) {
        for (mediaPlaylistUrl in mediaPlaylistUrls) {
            out.add(createDataSpec(mediaPlaylistUrl))
        }
    }

    private fun addSegment(mediaPlaylist: g_2, segment: g_2.b, seenEncryptionKeyUris: HashSet<Uri>, out: MutableList<d0.b>) {
        val baseUri: String = mediaPlaylist.a
        // The key and the segment both take this offset, so a key is ordered with the first
        // segment that uses it.
        val startOffset: Long = mediaPlaylist.f + segment.O6
        if (segment.Q6 != null) {
            val keyUri: Uri = o0.e(baseUri, segment.Q6)
            // add returns false for a repeat, so each key uri is listed once across all media
            // playlists.
            if (seenEncryptionKeyUris.add(keyUri)) {
                out.add(d0.b(startOffset, createDataSpec(keyUri)))
            }
        }
        val segmentUri: Uri = o0.e(baseUri, segment.a)
        // The cache key is built from both the resolved uri and id.
        val key: String = CacheKeys.cacheKey(segmentUri, id)
        out.add(d0.b(startOffset, s(segmentUri, segment.S6, segment.T6, key)))
    }

    private fun createDataSpec(uri: Uri): s {
        // Starts at offset 0 with length -1, which leaves the end open.
        return s(uri, 0, -1, CacheKeys.cacheKey(uri, id), 1)
    }

    companion object {
        @Throws(IOException::class)
        private fun loadPlaylist(dataSource: p_2, dataSpec: s): h_2 {
            // 4 is the manifest data type
            return j0.g(dataSource, i_2(), dataSpec, 4)
        }

        fun create(source: DownloadSource): HlsDownloader {
            return HlsDownloader(
                    id = source.id,
                    position = source.position,
                    durationMs = source.duration,
                    playlistUri = source.uri,
                    streamKeys = listOf(StreamKey(0, source.trackIndex)),
                    constructorHelper = source.constructorHelper)
        }
    }
}
