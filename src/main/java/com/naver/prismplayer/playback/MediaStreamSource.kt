package com.naver.prismplayer.playback

import android.net.Uri
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.Feature
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.MediaManifest
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.audio.effect.AudioEffectParams

/**
 * The streams of one media as the playback engine takes them: all streams, the selected track of
 * each track type (0 video, 1 audio, 2 text, 3 multi-track) and what the engine needs besides.
 */
interface MediaStreamSource {
    val streams: List<MediaStream>
    var selectedTrackGroup: Map<Int, String?>
    val multiTrackUrlTemplate: String?
    var manifestMap: Map<String, MediaManifest>?
    val textTracks: List<MediaText>?
    val audioEffectParams: AudioEffectParams?
    val isLive: Boolean
    val extra: MutableMap<String, Any?>
    val startStream: MediaStream?
    val features: Set<Feature>
    var manifestResource: ManifestResource?
    var cache: String?
    var dimension: Dimension?
    var defaultOffset: Long
    var alternativeStreams: List<MediaStream>?
    var startPosition: Long
    var coverImage: Uri?

    fun copyWith(
        streams: List<MediaStream> = this.streams,
        multiTrackUrlTemplate: String? = this.multiTrackUrlTemplate,
        textTracks: List<MediaText>? = this.textTracks,
        audioEffectParams: AudioEffectParams? = this.audioEffectParams,
        selectedTrackGroup: Map<Int, String?> = this.selectedTrackGroup,
        startStream: MediaStream? = this.startStream,
        manifestResource: ManifestResource? = this.manifestResource,
        isLive: Boolean = this.isLive,
        features: Set<Feature> = this.features,
        extra: MutableMap<String, Any?> = this.extra
    ): MediaStreamSource
}

/** The stream of the selected video (or audio-only) track; the start stream when none is selected. */
val MediaStreamSource.selectedStream: MediaStream?
    get() = (selectedTrackGroup[0] ?: selectedTrackGroup[1])?.let { id -> streams.firstOrNull { it.id == id } } ?: startStream
