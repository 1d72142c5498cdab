/*
 * DefaultMediaStreamSource is the stream source a player opens for one Media: its streams, the
 * chosen track per group, manifests, text tracks and feature flags. Factory.create builds one from
 * a Media, a start stream and playback params, and fills the mutable body fields in an apply block
 * after construction. copyWith rebuilds through the data-class copy, so only constructor values
 * carry over.
 */
package com.naver.prismplayer.playback

import android.net.Uri
import androidx.collection.ArrayMap
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.Feature
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaManifest
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.mediaMeta
import com.naver.prismplayer.audio.effect.AudioEffectParams
import com.naver.prismplayer.util.toManifestMap

/**
 * When streams is non-empty, the default selectedTrackGroup picks the first stream's id under
 * group 0; with no streams it is an empty map.
 */
data class DefaultMediaStreamSource @JvmOverloads constructor(
    override val streams: List<MediaStream>,
    override var selectedTrackGroup: Map<Int, String?> =
        if (streams.isNotEmpty()) mapOf(0 to streams.first().id) else emptyMap(),
    override val multiTrackUrlTemplate: String? = null,
    override var manifestMap: Map<String, MediaManifest>? = null,
    override val textTracks: List<MediaText>? = null,
    override val audioEffectParams: AudioEffectParams? = null,
    override val isLive: Boolean = false,
    override val extra: MutableMap<String, Any?> = mutableMapOf(),
    override val startStream: MediaStream? = null,
    override val features: Set<Feature> = Feature.none(),
    override var manifestResource: ManifestResource? = null
) : MediaStreamSource {
    /**
     * These body properties sit outside the primary constructor, so the data-class equals,
     * hashCode, toString and copy ignore them, and a copy from copyWith starts them again at their
     * defaults.
     */
    override var cache: String? = null
    override var dimension: Dimension? = null
    override var defaultOffset: Long = 0L
    override var alternativeStreams: List<MediaStream>? = null
    override var startPosition: Long = 0L
    override var coverImage: Uri? = null

    /** The media's content id; null for live. */
    var contentId: String? = null

    /** The media's descriptive data. */
    var mediaDetail: MediaMetadata? = null

    /** The url of the source the media was loaded from. */
    var sourceUri: String? = null

    // manifestMap은 현재 값을 유지한 채 나머지 값으로 새 소스를 만든다.
    override fun copyWith(
        streams: List<MediaStream>,
        multiTrackUrlTemplate: String?,
        textTracks: List<MediaText>?,
        audioEffectParams: AudioEffectParams?,
        selectedTrackGroup: Map<Int, String?>,
        startStream: MediaStream?,
        manifestResource: ManifestResource?,
        isLive: Boolean,
        features: Set<Feature>,
        extra: MutableMap<String, Any?>
    ): MediaStreamSource =
        copy(
            streams = streams,
            selectedTrackGroup = selectedTrackGroup,
            multiTrackUrlTemplate = multiTrackUrlTemplate,
            textTracks = textTracks,
            audioEffectParams = audioEffectParams,
            isLive = isLive,
            extra = extra,
            startStream = startStream,
            features = features,
            manifestResource = manifestResource
        )

    companion object Factory {
        /**
         * @param media 재생할 미디어 대상
         * @param startStream 최초 재생 스트림
         * @param playbackParams [PlaybackParams] 객체
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            media: Media,
            startStream: MediaStream,
            playbackParams: PlaybackParams?,
            textTrackId: String? = null,
            multiTrackId: String? = null
        ): DefaultMediaStreamSource {
            // Only when WORKAROUND_CANT_HLS is set, the start stream is adaptive and
            // playbackParams is given does StreamSelector.fitting pick a replacement with
            // DEFAULT_HIGH; a null result keeps the given startStream.
            val actualStartStream =
                if (WORKAROUND_CANT_HLS && startStream.videoQuality.isAdaptive && playbackParams != null)
                    StreamSelector.fitting(
                        media.streams,
                        playbackParams.id,
                        StreamSelector.Policy.DEFAULT_HIGH,
                        playbackParams.id
                    ) ?: startStream
                else startStream

            val streams = media.streams
            // Keys used here: 0 for a non-audio-only start stream, 1 for an audio-only one, 2 for
            // the text track, 3 for the multi track. For example, non-live media with textTrackId
            // "t" and a video start stream "s" give {2: "t", 0: "s"}.
            val audioTrackGroup = ArrayMap<Int, String?>().apply {
                if (!media.isLive) {
                    // 라이브가 아닐 때만 텍스트/멀티트랙 그룹을 지정한다.
                    textTrackId?.apply { put(2, this) }
                    multiTrackId?.apply { put(3, multiTrackId) }
                }
                // The start stream is always put, and only one of keys 0 and 1 is set, depending
                // on isAudioOnly.
                put(
                    if (actualStartStream.isAudioOnly) 1 else 0,
                    actualStartStream.id
                )
            }
            // multiTrackUrlTemplate
            val multiTrackUrlTemplate =
                if (!media.isLive) media.file?.name else null
            // manifest map
            val manifestMap =
                if (!media.isLive) media.streams.toManifestMap() else null
            val textTracks = media.textTracks
            // Audio effect params are kept only when the media's features include
            // GAUDIO_AUDIO_PROCESSOR; otherwise they are null.
            val audioEffectParams =
                if (media.features.contains(Feature.GAUDIO_AUDIO_PROCESSOR)) media.audioEffectParams else null
            // isLive comes from isLiveSource, not isLive. The two flags can differ, which is why
            // contentId below checks both.
            val isLive = media.isLiveSource

            val manifestResource = if (!media.isLive) media.manifestResource else null
            val features = media.features.let {
                // 제공자가 "NAVER"가 아니면 INDEPENDENT_SEGMENTS를 제외한다.
                if (!"NAVER".equals(media.metadata.providerName, ignoreCase = true)) {
                    // A null providerName also fails the ignoreCase match, so INDEPENDENT_SEGMENTS
                    // is dropped then too.
                    it.filter { feature ->
                        feature != Feature.INDEPENDENT_SEGMENTS
                    }.toSet()
                } else
                    it
            }

            // The source records actualStartStream, which may differ from the startStream
            // argument.
            return DefaultMediaStreamSource(
                streams,
                audioTrackGroup,
                multiTrackUrlTemplate,
                manifestMap,
                textTracks,
                audioEffectParams,
                isLive,
                startStream = actualStartStream,
                features = features,
                manifestResource = manifestResource
            ).apply {
                contentId = if (!media.isLive && !media.isLiveSource) media.mediaMeta.contentId else null
                mediaDetail = media.metadata
                alternativeStreams = media.alternativeStreams
                sourceUri = media.source?.url
                // For live media the title key is still written, with a null value.
                extra["extra_player_title_key"] = if (!media.isLive) media.mediaMeta.title else null
                // media.extras is merged last, so an entry under the same key replaces the title
                // set just above.
                if (!media.extras.isNullOrEmpty()) {
                    extra.putAll(media.extras)
                }
            }
        }
    }
}
