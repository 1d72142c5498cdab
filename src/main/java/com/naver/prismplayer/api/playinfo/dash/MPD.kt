package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.player.quality.Track

/**
 * The play API v3 answer: a DASH manifest whose first period carries the video's metadata
 * ([VideoMeta]) and its representations (read by [MPDParser], turned into a Media by MPDUtil.kt).
 */
data class MPD(
    val videoId: String?,
    val dynamic: Boolean,
    val periods: List<Period>
)

data class Period(
    val range: Range,
    val supplementalProperties: List<Any>?,
    val adaptationSet: List<AdaptationSet>
)

/** Start and length of a period, in ms. */
data class Range(val startTimeMs: Long, val durationMs: Long)

data class AdaptationSet(
    val roles: List<Role>?,
    val representations: List<Representation>
)

/** A role; loudness settings ride on one as [normalize]. */
data class Role(val schemeIdUri: String?, val value: String?, val normalize: LoudnessNormalize? = null)

data class LoudnessNormalize(
    val enable: Boolean?,
    val data: String?,
    val contentEncoding: String?,
    val mode: String?,
    val targetLoudness: Float?
)

data class Representation(
    val id: String,
    val track: Track?,
    val baseURL: BaseURL?,
    val segmentTemplate: SegmentTemplate?,
    val contentProtections: List<ContentProtection>?
)

data class BaseURL(val uri: String?)

data class SegmentTemplate(
    val mediaTemplate: MediaTemplate?,
    val startNumber: Long?,
    val segmentTimeline: SegmentTimeline?
)

/** Segment durations, in ms. */
data class SegmentTimeline(val elements: List<Element>) {
    data class Element(val duration: Long)
}

/**
 * A DASH segment url template (`$RepresentationID$`, `$Number$`, `$Bandwidth$`, `$Time$`).
 */
data class MediaTemplate(val template: String) {
    fun buildUri(representationId: String, number: Long, bandwidth: Int, time: Long): String =
        fill(representationId, bandwidth, time).replace("\$Number\$", number.toString())

    /** The template for HLS segment names: `$Number$` becomes `%d`. */
    fun buildHlsFormat(representationId: String, bandwidth: Int, time: Long): String =
        fill(representationId, bandwidth, time).replace("\$Number\$", "%d")

    private fun fill(representationId: String, bandwidth: Int, time: Long) = template
        .replace("\$RepresentationID\$", representationId)
        .replace("\$Bandwidth\$", bandwidth.toString())
        .replace("\$Time\$", time.toString())
}

/** The video's metadata, a supplemental property of the first period. */
data class VideoMeta(
    val summary: Summary?,
    val endCredits: EndCredits?,
    val trackingSet: TrackingSet?,
    val thumbnails: Thumbnails?,
    val subtitleSet: SubtitleSet?,
    val advertise: Advertise?
) {
    data class Summary(val title: String?, val description: String?, val cover: Cover?)
    data class Cover(val link: String?)
    data class EndCredits(val provider: Provider?)
    data class Provider(val name: String?)
    data class Thumbnails(val seekingThumbnail: SeekingThumbnail?)
    data class Advertise(val info: String?, val source: Source?)
}

/** A text node with an optional pattern kind. */
data class Source(val text: String?, val patternType: String? = null)

data class TrackingSet(val tid: String?, val trackings: List<Tracking>?)

/** A tracking url sent on [event] (or at [timeTable] seconds). */
data class Tracking(
    val event: String?,
    val type: String?,
    val timeTable: List<Int>?,
    val url: String,
    val callbackData: String?
)

/** Seek-preview sprites: [page] layout, [piece] size and interval (ms), [source] pattern. */
data class SeekingThumbnail(val page: Page?, val piece: Piece?, val source: Source?) {
    data class Page(val totalPieceSize: Long, val column: Int, val row: Int)
    data class Piece(val width: Int, val height: Int, val interval: Long)
}

data class SubtitleSet(val subtitles: List<Subtitle>?)

data class Subtitle(val lang: String?, val source: Source?, val creator: Creator?) {
    data class Creator(val type: String?)
}
