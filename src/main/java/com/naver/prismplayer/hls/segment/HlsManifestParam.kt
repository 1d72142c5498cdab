package com.naver.prismplayer.hls.segment

import com.naver.prismplayer.player.quality.AutoVideoQuality
import com.naver.prismplayer.player.quality.Track

/**
 * HLS manifests the play-info delivers as templates: the master playlist key and one media
 * playlist per key, so the playlists can be written locally instead of fetched.
 */
data class HlsManifestParam(
    val masterPlaylistUri: String,
    val version: Int,
    val playlists: Map<String, HlsMediaPlaylist>
)

/** A media playlist of [HlsManifestParam]. */
data class HlsMediaPlaylist(
    val playlistUri: String,
    val videoQuality: AutoVideoQuality,
    val segmentType: HlsSegmentType,
    val version: Int,
    val segmentMeta: HlsSegmentMeta
)

/** Segment format, durations (#EXTINF) and first sequence number of a templated playlist. */
data class HlsSegmentMeta(
    val format: String,
    val extInfos: List<Double>,
    val mediaSequence: Int
)

enum class HlsSegmentType {
    VIDEO,
    AUDIO
}

enum class MediaType {
    UNKNOWN,
    VIDEO,
    AUDIO
}

enum class PlaylistType {
    VOD,
    EVENT
}

/**
 * Segments of a templated playlist: the segment url [format] (with `%d` for the number),
 * each segment's duration in seconds and the first sequence number.
 */
data class SegmentTemplateInfo(
    val format: String?,
    val segmentTiming: List<Double>,
    val mediaSequence: Long
)

/** A media playlist the SDK writes itself from an MPD's segment template. */
data class MediaPlaylist(
    val path: String,
    val track: Track,
    val name: String? = null,
    val groupId: String? = null,
    val agType: MediaType = MediaType.UNKNOWN,
    val type: PlaylistType = PlaylistType.VOD,
    val sequenceNumber: Long = 0L,
    val secureKey: String? = null,
    val segmentTemplate: SegmentTemplateInfo
)

/** The master playlist over [mediaPlaylists] (by playlist url). */
data class MasterPlaylist(
    val path: String,
    val mediaPlaylists: Map<String, MediaPlaylist>
)
