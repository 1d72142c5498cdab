/*
 * Builds HLS playlist text in memory from the templates a ManifestResource carries and hands it to
 * HlsDataSource. The mapper passed to it returns that text for a request URI, and the single
 * transformer passes the text through unchanged. playlistText chooses the template. mediaPlaylist
 * renders a VOD media playlist from segment durations, and masterPlaylist renders a master
 * playlist from the audio and video media playlists.
 */
package com.naver.prismplayer.hls2

import android.net.Uri
import app.hls.HlsDataSource
import app.hls.Transformer
import app.hls.UriFilter
import app.hls.UriMapper
import com.google.android.exoplayer2.upstream.DataSource
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.hls.segment.MediaType
import com.naver.prismplayer.hls.segment.PlaylistSegment
import com.naver.prismplayer.hls.segment.formatSegmentName
import com.naver.prismplayer.hls.segment.getMediaSequenceUriRegex
import com.naver.prismplayer.player.quality.QueueItem
import com.naver.prismplayer.util.PlaybackTimeline
import java.text.DecimalFormat
import kotlin.math.ceil

/**
 * Serves the playlists that [manifestResource] carries as templates (found by the key
 * [keyMapper] gives for the request URI) from memory; every other request goes upstream.
 * With [tracing], each playlist written is a step of the playback-start timeline.
 */
internal class HlsTemplateDataSource(
    upstream: DataSource,
    manifestResource: ManifestResource,
    keyMapper: UriMapper<Uri, String>,
    tracing: Boolean
) : HlsDataSource(
    upstream,
    UriFilter.playlistUriFilter,
    UriMapper<Uri, String> { uri -> playlistText(manifestResource, keyMapper.map(uri), tracing) },
    listOf(Transformer<String> { it })
) {
    class Factory(
        upstreamFactory: DataSource.Factory,
        private val manifestResource: ManifestResource,
        private val keyMapper: UriMapper<Uri, String>,
        private val tracing: Boolean
    ) : SingleDataSourceFactory(upstreamFactory) {
        override fun wrapSource(upstream: DataSource): DataSource =
            HlsTemplateDataSource(upstream, manifestResource, keyMapper, tracing)
    }

    companion object {
        /**
         * hlsManifestParam is tried first. After that comes masterPlaylist, whose own path yields
         * the master text and whose other keys yield their media playlist's segment template. When
         * no template matches, the result is null.
         */
        private fun playlistText(resource: ManifestResource, key: String, tracing: Boolean): String? {
            // A key with no path segment is used whole as the step name.
            val name = Uri.parse(key).lastPathSegment ?: key
            if (tracing) PlaybackTimeline.PLAYBACK_START_TIME.startStep("template|$name")
            val text = resource.hlsManifestParam?.playlists?.get(key)?.let {
                mediaPlaylist(it.version, it.segmentMeta.format, it.segmentMeta.extInfos, it.segmentMeta.mediaSequence.toLong())
            } ?: resource.masterPlaylist?.let { master ->
                if (master.path == key) {
                    masterPlaylist(master)
                } else {
                    master.mediaPlaylists[key]?.segmentTemplate?.let {
                        // A fixed playlist version of 3 is written. A segment template without a
                        // format yields null for that key.
                        mediaPlaylist(3, it.format ?: return@let null, it.segmentTiming, it.mediaSequence)
                    }
                }
            }
            // A step is ended only when text was produced, so a key with no template leaves its
            // step started.
            if (tracing && text != null) PlaybackTimeline.PLAYBACK_START_TIME.endStep("template|$name")
            return text
        }

        /**
         * One segment per duration, named by [format] ("seg%05d.ts") from [mediaSequence] on.
         */
        private fun mediaPlaylist(version: Int, format: String, extInfos: List<Double>, mediaSequence: Long): String {
            // Group 1 is taken as the name prefix, group 2 as a digit count and group 3 as the
            // postfix. With no match, every segment uses format unchanged as its path.
            val match = getMediaSequenceUriRegex().matchEntire(format)
            val prefix = match?.groupValues?.get(1) ?: format
            val digits = match?.groupValues?.get(2)?.toIntOrNull()
            // Pads sequence numbers to the digit count; for example, with 5 digits the number 7
            // becomes "00007".
            val decimalFormat = digits?.let { DecimalFormat("0".repeat(it)) }
            val postfix = match?.groupValues?.get(3)
            return buildString {
                append("#EXTM3U\n#EXT-X-VERSION:$version\n")
                // The target duration is the longest duration rounded up. For example, [4.0, 5.2,
                // 3.9] gives 6, and an empty list gives 0.
                append("#EXT-X-TARGETDURATION:${ceil(extInfos.maxOrNull() ?: 0.0).toInt()}\n")
                append("#EXT-X-MEDIA-SEQUENCE:$mediaSequence\n#EXT-X-PLAYLIST-TYPE:VOD\n")
                extInfos.forEachIndexed { i, duration ->
                    val path = if (match == null) format else formatSegmentName(prefix, decimalFormat, postfix, mediaSequence + i)
                    append(PlaylistSegment(path, durationSeconds = duration).render()).append('\n')
                }
                // Together with the VOD type, this marks the playlist as complete.
                append("#EXT-X-ENDLIST\n")
            }
        }

        /**
         * Audio playlists become AUDIO renditions of their groups; every video playlist is a variant
         * (with its size and codecs when known) that uses the first audio group.
         */
        private fun masterPlaylist(master: com.naver.prismplayer.hls.segment.MasterPlaylist): String = buildString {
            append("#EXTM3U\n")
            // Kept as a list so that each variant below can refer to the first audio group.
            val audios = master.mediaPlaylists.values.filter { it.agType == MediaType.AUDIO }
            audios.forEach {
                append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"${it.groupId}\",NAME=\"${it.name}\",URI=\"${it.path}\"\n")
            }
            // Playlists of MediaType.UNKNOWN are neither renditions nor variants, so they are left
            // out.
            master.mediaPlaylists.values.filter { it.agType == MediaType.VIDEO }.forEach {
                append("#EXT-X-STREAM-INF:BANDWIDTH=${it.track.bitrate}")
                (it.track as? QueueItem)?.takeIf { q -> q.width > 0 && q.height > 0 }?.let { q -> append(",RESOLUTION=${q.width}x${q.height}") }
                it.track.codecs?.let { codecs -> append(",CODECS=\"$codecs\"") }
                // Every variant refers to the first audio playlist's group only, whatever the
                // number of audio groups.
                audios.firstOrNull()?.let { audio -> append(",AUDIO=\"${audio.groupId}\"") }
                append('\n').append(it.path).append('\n')
            }
        }
    }
}
