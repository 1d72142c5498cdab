/*
 * Parses HLS playlists for ExoPlayer and rewrites them according to the enabled features. At
 * construction it builds a list of master-playlist interceptors from the resolution range,
 * preferred bitrate and feature set. Every parsed master playlist passes through those
 * interceptors. A media playlist gets a default offset instead, when one is set.
 */
package com.naver.prismplayer.hls

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.upstream.ParsingLoadable
import com.naver.prismplayer.Feature
import com.naver.prismplayer.isSupported
import java.io.InputStream

internal class ExtendedHlsParserFactory(private val features: Set<Feature>,
                               private val resolutionRange: IntRange? = null,
                               private val preferredBitrate: Long = 0,
                               private val defaultOffsetMs: Long = -1,
                               masterPlaylist: HlsMasterPlaylist? = null
) : ParsingLoadable.Parser<HlsPlaylist> {

    /**
     * This must be declared before the parser field, because the parser's initializer reads it; in
     * the other order it would still be null at that point.
     */
    private val masterPlaylistInterceptors = createMasterPlaylistInterceptors()
    /**
     * A supplied master playlist is filtered the same way before the parser keeps it; without one,
     * the empty master playlist is used.
     */
    private val parser = HlsPlaylistParser(masterPlaylist?.applyInterceptors(masterPlaylistInterceptors)
        ?: HlsMasterPlaylist.EMPTY, null)

    private fun createMasterPlaylistInterceptors(): Array<(HlsMasterPlaylist) -> HlsMasterPlaylist> = ArrayList<(HlsMasterPlaylist) -> HlsMasterPlaylist>().apply {
        // The range is used only when it starts at zero or above and is not a single value. For
        // example, 360..1080 adds the filter, while 720..720 or -1..480 adds nothing.
        if (resolutionRange != null && resolutionRange.first >= 0 && resolutionRange.first < resolutionRange.last) {
            add(ResolutionRangeFilter(resolutionRange))
        }
        if (Feature.HLS_MANIFEST_REORDER.isSupported(features)) {
            // A zero or negative bitrate means no preference, so no bitrate reordering happens.
            if (preferredBitrate > 0) {
                val filter = HlsVariantFilter(bandwidth = preferredBitrate)
                add(filter)
            }
        }
        if (Feature.INDEPENDENT_SEGMENTS.isSupported(features)) {
            add(MasterPlaylistTransformer())
        }
    }.toTypedArray()

    override fun parse(uri: Uri, inputStream: InputStream): HlsPlaylist {
        var playlist: HlsPlaylist = parser.parse(uri, inputStream)

        if (playlist is HlsMasterPlaylist) {
            playlist = playlist.applyInterceptors(masterPlaylistInterceptors)
        } else if (defaultOffsetMs > 0 && playlist is HlsMediaPlaylist) {
            playlist = playlist.applyOffset(C.msToUs(defaultOffsetMs))
        }
        return playlist
    }

    companion object {
        private const val TAG = "ExtendedHlsPlaylistParser"
    }
}
