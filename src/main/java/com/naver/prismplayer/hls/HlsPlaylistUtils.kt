package com.naver.prismplayer.hls

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

object HlsPlaylistUtils {

    /**
     * The shorter side of the format (the height of a landscape video), or Format.NO_VALUE when
     * width or height is unknown.
     */
    @JvmStatic
    fun resolution(format: Format): Int =
        if (format.width == Format.NO_VALUE || format.height == Format.NO_VALUE) Format.NO_VALUE
        else minOf(format.width, format.height)

    /**
     * A copy of [master] with [variantPlaylists] as its variants; with [filterUnmuxedTags] the
     * separate (#EXT-X-MEDIA) video and audio renditions are left out, so only muxed variants play.
     */
    @JvmStatic
    fun copyMasterPlaylist(
        master: HlsMasterPlaylist,
        variantPlaylists: List<HlsMasterPlaylist.Variant> = master.variants,
        filterUnmuxedTags: Boolean = false
    ): HlsMasterPlaylist = HlsMasterPlaylist(
        master.baseUri,
        master.tags,
        variantPlaylists,
        if (filterUnmuxedTags) emptyList() else master.videos,
        if (filterUnmuxedTags) emptyList() else master.audios,
        master.subtitles,
        master.closedCaptions,
        master.muxedAudioFormat,
        master.muxedCaptionFormats,
        master.hasIndependentSegments,
        master.variableDefinitions,
        master.sessionKeyDrmInitData
    )
}

/**
 * Runs the interceptors in order, each on the previous one's result.
 */
internal fun HlsMasterPlaylist.applyInterceptors(
    interceptors: Array<(HlsMasterPlaylist) -> HlsMasterPlaylist>
): HlsMasterPlaylist = interceptors.fold(this) { playlist, interceptor -> interceptor(playlist) }

/**
 * A playlist without its own start offset (#EXT-X-START) starts at [offsetUs]; one with an offset
 * is returned as it is.
 */
internal fun HlsMediaPlaylist.applyOffset(offsetUs: Long): HlsMediaPlaylist =
    if (startOffsetUs != C.TIME_UNSET) this else HlsMediaPlaylist(
        playlistType, baseUri, tags, offsetUs, preciseStart, startTimeUs, hasDiscontinuitySequence,
        discontinuitySequence, mediaSequence, version, targetDurationUs, partTargetDurationUs,
        hasIndependentSegments, hasEndTag, hasProgramDateTime, protectionSchemes, segments,
        trailingParts, serverControl, renditionReports
    )
