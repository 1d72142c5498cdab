/*
 * Describes one loaded, playable media and how to derive changed copies of it. Every property is a
 * val, so a change goes through Builder: it copies each field of an existing Media, its setters
 * replace single fields, and build() makes a new Media. buildUpon, toBuilder and newBuilder all
 * seed a Builder from this media in the same way, so callers may use any of them. Two properties
 * are computed on each read rather than stored: isSeekable from isLive and metadata.isTimeMachine,
 * and isLiveSource from the type of the source.
 */
package com.naver.prismplayer

import com.naver.prismplayer.audio.effect.AudioEffectParams

/**
 * A loaded, playable media: its [streams] (one per quality, the adaptive one first), texts,
 * metadata, analytics endpoints and playback hints. Made by the loaders; changed through
 * [buildUpon]/[toBuilder].
 */
class Media @JvmOverloads constructor(
    val streams: List<MediaStream>,
    val alternativeStreams: List<MediaStream>? = null,
    val thumbnailStreams: List<MediaStream>? = null,
    val textTracks: List<MediaText> = emptyList(),
    val isLive: Boolean = false,
    val isLocal: Boolean = false,
    val duration: Long = 0L,
    val adInfo: AdInfo? = null,
    val dimension: Dimension = Dimension(),
    val audioEffectParams: AudioEffectParams? = null,
    val metadata: MediaMetadata = MediaMetadata(),
    val api: MediaApi? = null,
    val thumbnail: MediaThumbnail? = null,
    val manifestResource: ManifestResource? = null,
    val initialPosition: Long = 0L,
    val clip: MediaClip? = null,
    val features: Set<Feature> = emptySet(),
    val children: List<Media> = emptyList(),
    val attributes: MediaAttributes = MediaAttributes(),
    val concatenatedMedias: List<Media> = emptyList(),
    val tag: Any? = null,
    /** The source this media was loaded from. */
    val source: MediaSource? = null,
    /** Values the source adds for the views (e.g. "autocam" for auto-cam video). */
    val extras: Map<String, Any?>? = null,
    /** The media's file; its name is the pattern a multi-track's segment URLs are rewritten by. */
    val file: MediaFile? = null,
    /** The tracks of a multiview live. */
    val multiTrackSet: MultiTrackSet? = null
) {
    /** On-demand and time-machine live media can be sought; plain live media cannot. */
    val isSeekable: Boolean get() = !isLive || metadata.isTimeMachine

    /** Loaded from a [LiveSource]. */
    val isLiveSource: Boolean get() = source is LiveSource

    /**
     * The Builder gets its own copy of the stream list, so calling addStreams on it leaves this
     * media's streams unchanged.
     */
    fun buildUpon(): Builder = Builder(this)

    fun toBuilder(): Builder = Builder(this)

    fun newBuilder(): Builder = Builder(this)

    /**
     * The id falls back from metadata.id to masterVideoId to contentsId; when all three are null
     * the text shows id=null.
     */
    override fun toString(): String =
        "Media(id=${metadata.id ?: metadata.masterVideoId ?: metadata.contentsId}, streams=${streams.size}, live=$isLive, duration=$duration)"

    /**
     * The fields start at the same values as Media's constructor defaults, so Builder().build()
     * gives the same result as Media(emptyList()).
     */
    class Builder() {
        /**
         * Mutable so that addStreams can append; build() copies it with toList(), so later edits
         * on the builder do not reach medias already built.
         */
        private var streams: MutableList<MediaStream> = mutableListOf()
        private var alternativeStreams: List<MediaStream>? = null
        private var thumbnailStreams: List<MediaStream>? = null
        private var textTracks: List<MediaText> = emptyList()
        private var isLive = false
        private var isLocal = false
        private var duration = 0L
        private var adInfo: AdInfo? = null
        private var dimension = Dimension()
        private var audioEffectParams: AudioEffectParams? = null
        private var metadata = MediaMetadata()
        private var api: MediaApi? = null
        private var thumbnail: MediaThumbnail? = null
        private var manifestResource: ManifestResource? = null
        private var initialPosition = 0L
        private var clip: MediaClip? = null
        private var features: Set<Feature> = emptySet()
        private var children: List<Media> = emptyList()
        private var attributes = MediaAttributes()
        private var concatenatedMedias: List<Media> = emptyList()
        private var tag: Any? = null
        private var source: MediaSource? = null
        private var file: MediaFile? = null
        /**
         * extras and multiTrackSet have no setter, so only the constructor that copies a Media
         * fills them; a plain Builder() leaves both null.
         */
        private var extras: Map<String, Any?>? = null
        private var multiTrackSet: MultiTrackSet? = null

        /**
         * Copies every field of media; streams goes into a new list, while the other lists, maps
         * and objects are kept as the same references.
         */
        constructor(media: Media) : this() {
            streams = media.streams.toMutableList()
            alternativeStreams = media.alternativeStreams
            thumbnailStreams = media.thumbnailStreams
            textTracks = media.textTracks
            isLive = media.isLive
            isLocal = media.isLocal
            duration = media.duration
            adInfo = media.adInfo
            dimension = media.dimension
            audioEffectParams = media.audioEffectParams
            metadata = media.metadata
            api = media.api
            thumbnail = media.thumbnail
            manifestResource = media.manifestResource
            initialPosition = media.initialPosition
            clip = media.clip
            features = media.features
            children = media.children
            attributes = media.attributes
            concatenatedMedias = media.concatenatedMedias
            tag = media.tag
            source = media.source
            file = media.file
            extras = media.extras
            multiTrackSet = media.multiTrackSet
        }

        /**
         * Keeps a copy of the given list, so the caller may change that list afterwards without
         * affecting the builder.
         */
        fun streams(streams: List<MediaStream>) = apply { this.streams = streams.toMutableList() }
        fun tracks(streams: List<MediaStream>) = streams(streams)
        /**
         * Appends after the current streams; for example, a builder made from a media with 2
         * streams, given 1 more, builds a media with 3 streams in that order.
         */
        fun addStreams(streams: List<MediaStream>) = apply { this.streams.addAll(streams) }
        fun alternativeStreams(streams: List<MediaStream>?) = apply { alternativeStreams = streams }
        fun thumbnailStreams(streams: List<MediaStream>?) = apply { thumbnailStreams = streams }
        fun textTracks(textTracks: List<MediaText>) = apply { this.textTracks = textTracks }
        /**
         * The built media's isSeekable depends on this flag together with metadata.isTimeMachine.
         */
        fun live(isLive: Boolean) = apply { this.isLive = isLive }
        fun local(isLocal: Boolean) = apply { this.isLocal = isLocal }
        fun duration(durationMs: Long) = apply { duration = durationMs }
        fun adInfo(adInfo: AdInfo?) = apply { this.adInfo = adInfo }
        fun setAdInfo(adInfo: AdInfo?) = adInfo(adInfo)
        fun dimension(dimension: Dimension) = apply { this.dimension = dimension }
        fun audioEffectParams(params: AudioEffectParams?) = apply { audioEffectParams = params }
        fun metadata(metadata: MediaMetadata) = apply { this.metadata = metadata }
        fun api(api: MediaApi?) = apply { this.api = api }
        fun thumbnail(thumbnail: MediaThumbnail?) = apply { this.thumbnail = thumbnail }
        fun manifestResource(resource: ManifestResource?) = apply { manifestResource = resource }
        /**
         * The position is in milliseconds, like duration.
         */
        fun initialPosition(positionMs: Long) = apply { initialPosition = positionMs }
        fun clip(clip: MediaClip?) = apply { this.clip = clip }
        fun features(features: Set<Feature>) = apply { this.features = features }
        fun children(children: List<Media>) = apply { this.children = children }
        fun attributes(attributes: MediaAttributes) = apply { this.attributes = attributes }
        /** Medias played one after another, as this one. */
        fun concatenate(medias: List<Media>) = apply { concatenatedMedias = medias }
        fun tag(tag: Any?) = apply { this.tag = tag }
        fun source(source: MediaSource?) = apply { this.source = source }
        fun file(file: MediaFile?) = apply { this.file = file }

        /**
         * The positional arguments follow Media's constructor order up to source, so a parameter
         * added there must be added here in the same place; streams is copied so the built Media
         * does not share the builder's mutable list.
         */
        fun build() = Media(
            streams.toList(), alternativeStreams, thumbnailStreams, textTracks, isLive, isLocal, duration, adInfo, dimension,
            audioEffectParams, metadata, api, thumbnail, manifestResource, initialPosition, clip, features, children, attributes,
            concatenatedMedias, tag, source, extras = extras, file = file, multiTrackSet = multiTrackSet
        )
    }
}
