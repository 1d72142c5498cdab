/*
 * Gives the JSON shape of a play-info answer as nested data classes, and PlayInfo.from reads raw
 * text into them from either one object or an array of objects. Stream, Videos and Video sit at
 * top level, so the streams list and the videos block share one Video type. Every parameter here
 * has a default, so Kotlin gives each class a no-argument constructor. Gson's reflective reading
 * builds through that constructor, so keys the answer leaves out keep their defaults. Error and
 * find turn an errorCode string into a fixed enum entry.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.JsonParser
import com.naver.prismplayer.analytics.qoe.StatPolicy
import com.naver.prismplayer.api.API_GSON

/**
 * The VOD/live play-info answer (JSON), as the parsers in PlayInfoKt.kt read it. A failed
 * request carries only [errorCode].
 */
data class PlayInfo(
    val errorCode: String? = null,
    val meta: Meta? = null,
    val streams: List<Stream>? = null,
    val videos: Videos? = null,
    val captions: Captions? = null,
    val thumbnails: Thumbnails? = null,
    val tId: String? = null,
    val transactionCreatedTime: Long? = null,
    val trackings: Trackings? = null,
    val externalFeature: ExternalFeatures? = null
) {
    /**
     * Every field is nullable, so a meta with only some of its keys still reads.
     */
    data class Meta(
        val masterVideoId: String? = null,
        val contentId: String? = null,
        val subject: String? = null,
        val serviceId: Int? = null,
        val live: Live? = null,
        val provider: Named? = null,
        val addon: Addon? = null,
        val user: User? = null,
        val trafficThrottling: Long? = null,
        val apiList: List<Api>? = null,
        val cover: Source? = null,
        val relationVideo: Source? = null,
        val multitrack: Source? = null,
        val advertise: Advertise? = null
    )

    /**
     * The times stay strings; nothing in this file parses them. This Live is PlayInfo's own nested
     * type, not the class in the api.live package.
     */
    data class Live(
        val openTime: String? = null,
        val startTime: String? = null,
        val status: String? = null,
        val timeMachine: Boolean? = null
    )

    data class Named(val name: String? = null)

    /**
     * Typed as Any, so Gson's object reading gives maps, lists, strings, doubles or booleans here
     * rather than a fixed type.
     */
    data class Addon(val videoSlideApp: Any? = null)

    data class User(val id: String? = null, val name: String? = null, val url: String? = null)

    /** An analytics endpoint: [offset] in seconds. */
    data class Api(
        val name: String = "",
        val source: String = "",
        val offset: Double = 0.0,
        val callbackData: String? = null
    )

    /**
     * One string under the key source; Meta reuses this type for cover, relationVideo and
     * multitrack.
     */
    data class Source(val source: String? = null)

    data class Advertise(val url: String? = null, val info: String? = null)

    data class Captions(val list: List<Caption>? = null)

    /**
     * Only source is non-null, falling back to an empty string; the label and locale fields stay
     * null when absent.
     */
    data class Caption(
        val source: String = "",
        val label: String? = null,
        val locale: String? = null,
        val country: String? = null,
        val language: String? = null,
        val type: String? = null,
        val fanName: String? = null,
        val subLabel: String? = null
    )

    data class Thumbnails(val sprites: List<Sprite>? = null)

    /** A sprite sheet; `#` in [source] stands for the page index. */
    data class Sprite(
        val source: String = "",
        val totalPage: Int = 0,
        val thumbnailWidth: Int = 0,
        val thumbnailHeight: Int = 0,
        val allThumbnailCount: Int = 0,
        val rowCount: Int = 0,
        val columnCount: Int = 0,
        val interval: Long = 0L
    )

    /**
     * default is only a soft keyword in Kotlin, so it works as a property name and maps to the
     * JSON key of the same name.
     */
    data class Trackings(
        val statPolicy: List<StatPolicy>? = null,
        val default: List<TrackingItem>? = null
    )

    /** A tracking url called on [event] or [offset] seconds into playback. */
    data class TrackingItem(val event: String = "", val offset: Long = 0L, val url: String? = null)

    /**
     * Play-info error codes with a fixed player error code; none are known to this SDK build,
     * so every code takes the generic path of PrismPlayerException.playInfoException.
     */
    enum class Error(val code: String) {
        // The semicolon ends an empty constant list; Kotlin needs it before an enum's members even
        // when no constants come first.
        ;

        // Prefixes PI to the raw code, so a code of 1000 gives PI1000.
        fun errorCode(): String = "PI$code"
    }

    companion object {
        /**
         * Compares code exactly and case-sensitively with each entry's code and returns the first
         * hit, or null when none matches.
         */
        @JvmStatic
        fun find(code: String): Error? = Error.values().firstOrNull { it.code == code }

        /**
         * The play-infos in [json]: one object, or an array of them.
         */
        @JvmStatic
        fun from(json: String): List<PlayInfo> {
            // Malformed text makes Gson throw JsonSyntaxException; nothing here catches it, so
            // callers see the failure.
            val element = JsonParser.parseString(json)
            return if (element.isJsonArray) {
                // Each array element becomes its own PlayInfo, in array order.
                element.asJsonArray.map { API_GSON.fromJson(it, PlayInfo::class.java) }
            } else {
                // A lone object is wrapped in a one-element list, so callers handle both shapes
                // alike.
                listOf(API_GSON.fromJson(element, PlayInfo::class.java))
            }
        }
    }
}

/** One delivery of the media (HLS, secure HLS ...) and its videos. */
data class Stream(
    val type: String? = null,
    val source: String = "",
    val sourceFrom: String? = null,
    val keys: List<Key>? = null,
    val videos: List<Video>? = null,
    val dimension: String? = null,
    val dimensionRendering: DimensionRendering? = null
) {
    /**
     * name and value default to empty strings, so an absent key never leaves them null.
     */
    data class Key(val type: String? = null, val name: String = "", val value: String = "")
}

/**
 * Carries dimension and dimensionRendering just as Stream does, so either shape can hold them.
 */
data class Videos(
    val list: List<Video>? = null,
    val isPreview: Boolean? = null,
    val isLikePreview: Boolean? = null,
    val dimension: String? = null,
    val dimensionRendering: DimensionRendering? = null
)

/** One encoding of the media; [duration] in seconds. */
data class Video(
    val source: String? = null,
    val sourceFrom: String? = null,
    val duration: Double? = null,
    val encodingOption: EncodingOption = EncodingOption(),
    val bitrate: Bitrate = Bitrate(),
    val drm: Drm? = null,
    val template: Template? = null
) {
    data class EncodingOption(
        val id: String = "",
        val name: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val frameRate: Float? = null
    )

    /** In kbps. */
    data class Bitrate(val video: Double? = null, val audio: Double? = null)

    data class Drm(
        val type: String? = null,
        val source: String? = null,
        val sourceFrom: String? = null,
        val licenseUrl: String? = null,
        val certificationUrl: String? = null
    )

    /** An HLS media playlist given as a template. */
    data class Template(val type: String = "", val body: Body = Body()) {
        /**
         * Defaults are zero, empty strings and an empty extInfos list, so a template without a
         * body still builds.
         */
        data class Body(
            val bandwidth: Int = 0,
            val resolution: String = "",
            val format: String = "",
            val version: Int = 0,
            val mediaSequence: Int = 0,
            val extInfos: List<Double> = emptyList()
        )
    }
}

data class DimensionRendering(val sphericalVideoV1: SphericalVideo? = null) {
    data class SphericalVideo(
        val stereoMode: String? = null,
        val projectionType: String? = null,
        val projectionHeader: ProjectionHeader? = null
    )

    data class ProjectionHeader(val pitch: Float? = null, val roll: Float? = null, val yaw: Float? = null)
}

/**
 * Loudness normalisation is the only feature key modelled; Gson skips any other key in this
 * object.
 */
data class ExternalFeatures(val loudnessNormalization: ExternalFeature? = null)

/** A switchable extra of the play-info; [data] is base64 ([contentEncoding]). */
data class ExternalFeature(
    val enable: Boolean = false,
    val data: String? = null,
    val contentEncoding: String? = null,
    val properties: Properties? = null
) {
    data class Properties(val mode: String? = null, val targetLoudness: Float? = null)
}
