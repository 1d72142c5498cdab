/*
 * Wraps an ordered list of stream sources while reading and writing every property through one
 * base source. By default the base is the first entry of the list. Setters write straight into the
 * base, so the wrapper keeps no state of its own apart from the two constructor references. The
 * secondary constructor needs a non-empty list, because indexing an empty one throws before any
 * delegation is set up.
 */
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
 * Source made of several concatenated sources; every [MediaStreamSource] member is
 * answered by [baseSource].
 */
class ConcatenatedSource constructor(
    private val baseSource: MediaStreamSource,
    val concatenatedSources: List<MediaStreamSource> = emptyList()
) : MediaStreamSource {

    /** Uses the first of [concatenatedSources] as the base source. */
    constructor(concatenatedSources: List<MediaStreamSource>) :
            this(baseSource = concatenatedSources[0], concatenatedSources = concatenatedSources)

    /**
     * Assigning through the wrapper changes the base source's selection, so any other holder of
     * that base sees the new map too.
     */
    override var selectedTrackGroup: Map<Int, String?>
        get() = baseSource.selectedTrackGroup
        set(value) {
            baseSource.selectedTrackGroup = value
        }

    override val multiTrackUrlTemplate: String?
        get() = baseSource.multiTrackUrlTemplate

    override var cache: String?
        get() = baseSource.cache
        set(value) {
            baseSource.cache = value
        }

    /**
     * Copying yields whatever the base returns, not a new ConcatenatedSource, so the result
     * carries no concatenatedSources.
     */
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
    ): MediaStreamSource {
        return baseSource.copyWith(
            streams = streams,
            multiTrackUrlTemplate = multiTrackUrlTemplate,
            textTracks = textTracks,
            audioEffectParams = audioEffectParams,
            selectedTrackGroup = selectedTrackGroup,
            startStream = startStream,
            manifestResource = manifestResource,
            isLive = isLive,
            features = features,
            extra = extra
        )
    }

    /**
     * Streams are the base's alone, not merged across the list; with three concatenated sources
     * this lists only the first one's streams.
     */
    override val streams: List<MediaStream>
        get() = baseSource.streams

    override var dimension: Dimension?
        get() = baseSource.dimension
        set(value) {
            baseSource.dimension = value
        }

    /**
     * The offset is read from and written to the base, so the other concatenated sources keep
     * their own values untouched.
     */
    override var defaultOffset: Long
        get() = baseSource.defaultOffset
        set(value) {
            baseSource.defaultOffset = value
        }

    override var alternativeStreams: List<MediaStream>?
        get() = baseSource.alternativeStreams
        set(value) {
            baseSource.alternativeStreams = value
        }

    /**
     * The start position is likewise the base's, so it applies to the first concatenated source
     * rather than to the combined sequence.
     */
    override var startPosition: Long
        get() = baseSource.startPosition
        set(value) {
            baseSource.startPosition = value
        }

    override var coverImage: Uri?
        get() = baseSource.coverImage
        set(value) {
            baseSource.coverImage = value
        }

    override val startStream: MediaStream?
        get() = baseSource.startStream

    override val isLive: Boolean
        get() = baseSource.isLive

    override val audioEffectParams: AudioEffectParams?
        get() = baseSource.audioEffectParams

    /**
     * The map handed out is whatever baseSource.extra yields, so putting entries into it acts on
     * the base's map and not on a wrapper copy.
     */
    override val extra: MutableMap<String, Any?>
        get() = baseSource.extra

    override val features: Set<Feature>
        get() = baseSource.features

    override val textTracks: List<MediaText>?
        get() = baseSource.textTracks

    override var manifestResource: ManifestResource?
        get() = baseSource.manifestResource
        set(value) {
            baseSource.manifestResource = value
        }

    /**
     * Manifests are kept on the base only; the other sources in the list keep their own maps.
     */
    override var manifestMap: Map<String, MediaManifest>?
        get() = baseSource.manifestMap
        set(value) {
            baseSource.manifestMap = value
        }
}
