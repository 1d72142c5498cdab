/*
 * Turns the manifest text into an MPD in two passes. readTree first builds a generic Node tree
 * from pull-parser events, cutting namespace prefixes off names. parse then walks that tree
 * through period, representation, track and contentProtection, and videoMeta reads the metadata
 * branch. Base urls build up level by level, from the caller's url through the MPD, Period and
 * Representation BaseURL elements, each resolved against the one above. Missing or unreadable
 * numbers fall back to 0 or null instead of failing.
 */
package com.naver.prismplayer.api.playinfo.dash

import android.util.Xml
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.player.quality.AudioTrackInfo
import com.naver.prismplayer.player.quality.QueueItem
import com.naver.prismplayer.player.quality.Track
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import kotlin.math.min

/**
 * Reads the play API v3 manifest into an [MPD]: the DASH elements (MPD, Period, AdaptationSet,
 * Role, Representation, BaseURL, SegmentTemplate/SegmentTimeline, ContentProtection) and the
 * video metadata under the period's SupplementalProperty/VideoMeta. Relative BaseURLs are
 * resolved against [parse]'s base url.
 */
class MPDParser {

    /**
     * One XML element, with its attributes keyed by local name and its child elements in document
     * order.
     */
    private class Node(val name: String, val attrs: Map<String, String>, val children: MutableList<Node> = mutableListOf()) {
        var text: String? = null
        /**
         * child returns the first match by name and all returns every match in order; text(name)
         * is that first child's text, or null.
         */
        fun child(name: String) = children.firstOrNull { it.name == name }
        fun all(name: String) = children.filter { it.name == name }
        fun attr(name: String) = attrs[name]
        fun text(name: String) = child(name)?.text
    }

    fun parse(baseUrl: String, xml: String): MPD {
        val root = readTree(xml)
        require(root.name == "MPD") { "not an MPD: <${root.name}>" }
        // An empty baseUrl is dropped, so the fold starts from the empty string and resolve passes
        // the first url through unchanged; a base ending in /a/b.mpd with a BaseURL of v/ gives a
        // url ending in /a/v/.
        val base = listOfNotNull(baseUrl.takeIf { it.isNotEmpty() }, root.text("BaseURL")).fold("") { acc, it -> resolve(acc, it) }
        // A period without a BaseURL passes the empty string, which resolve turns back into the
        // MPD base.
        return MPD(
            videoId = root.attr("videoId"),
            dynamic = root.attr("type") == "dynamic",
            periods = root.all("Period").map { period(it, resolve(base, it.text("BaseURL") ?: "")) }
        )
    }

    /**
     * start and duration each become 0 ms when absent; only SupplementalProperty elements that
     * hold a VideoMeta child are kept.
     */
    private fun period(node: Node, base: String) = Period(
        range = Range(durationMs(node.attr("start")), durationMs(node.attr("duration"))),
        supplementalProperties = node.all("SupplementalProperty").mapNotNull { it.child("VideoMeta")?.let(::videoMeta) },
        adaptationSet = node.all("AdaptationSet").map { set ->
            val protections = set.all("ContentProtection").map(::contentProtection)
            // The set's ContentProtection list is read once and handed to each of its
            // representations.
            AdaptationSet(
                roles = set.all("Role").map { role ->
                    Role(role.attr("schemeIdUri"), role.attr("value"), role.child("LoudnessNormalize")?.let {
                        // data prefers the attribute over the element's text; enable is true only
                        // for the string true in any case, and an unreadable targetLoudness is
                        // null.
                        LoudnessNormalize(
                            it.attr("enable")?.toBoolean(), it.attr("data") ?: it.text, it.attr("contentEncoding"),
                            it.attr("mode"), it.attr("targetLoudness")?.toFloatOrNull()
                        )
                    })
                },
                representations = set.all("Representation").map { representation(it, set, base, protections) }
            )
        }
    )

    private fun representation(node: Node, set: Node, base: String, setProtections: List<ContentProtection>): Representation {
        val id = node.attr("id") ?: ""
        // A representation's own SegmentTemplate replaces the set's entirely; attributes are not
        // merged.
        val template = node.child("SegmentTemplate") ?: set.child("SegmentTemplate")
        // Own protections come before the set's; the joined list becomes null when both are empty.
        val own = node.all("ContentProtection").map(::contentProtection)
        // The BaseURL is the representation's own, resolved against base, else base itself, else
        // null; the media pattern resolves against that same url.
        return Representation(
            id = id,
            track = track(id, node, set),
            baseURL = node.text("BaseURL")?.let { BaseURL(resolve(base, it)) } ?: base.takeIf { it.isNotEmpty() }?.let { BaseURL(it) },
            segmentTemplate = template?.let { t ->
                SegmentTemplate(
                    mediaTemplate = t.attr("media")?.let { MediaTemplate(resolve(node.text("BaseURL")?.let { b -> resolve(base, b) } ?: base, it)) },
                    startNumber = t.attr("startNumber")?.toLongOrNull(),
                    segmentTimeline = t.child("SegmentTimeline")?.let { timeline ->
                        SegmentTimeline(timeline.all("S").flatMap { s ->
                            val duration = s.attr("d")?.toLongOrNull() ?: 0L
                            // r repeats the segment, so d=2000 r=2 adds three elements of 2000; a
                            // missing r adds one, r=-1 adds none and a smaller r makes List throw.
                            // t is not read.
                            List((s.attr("r")?.toIntOrNull() ?: 0) + 1) { SegmentTimeline.Element(duration) }
                        })
                    }
                )
            },
            contentProtections = (own + setProtections).takeIf { it.isNotEmpty() }
        )
    }

    /**
     * mimeType falls back from the representation to the set's mimeType, then to its contentType.
     */
    private fun track(id: String, node: Node, set: Node): Track? {
        val mimeType = node.attr("mimeType") ?: set.attr("mimeType") ?: set.attr("contentType") ?: ""
        val bandwidth = node.attr("bandwidth")?.toIntOrNull() ?: 0
        val codecs = node.attr("codecs") ?: set.attr("codecs")
        val width = node.attr("width")?.toIntOrNull() ?: 0
        val height = node.attr("height")?.toIntOrNull() ?: 0
        return when {
            // A width alone makes a video track. level is the shorter side, so 1920x1080 gives
            // 1080 and 720x1280 gives 720; with width 0 it is the height.
            mimeType.startsWith("video") || width > 0 -> QueueItem(
                id = id, bandwidth = bandwidth, width = width, height = height,
                frameRate = node.attr("frameRate")?.let(::frameRate) ?: 0f,
                level = if (width > 0 && height > 0) min(width, height) else height,
                label = node.attr("label") ?: "", codecs = codecs
            )
            // The language comes only from the set, and the label falls back to it. Any other
            // kind, such as text, gives a null track.
            mimeType.startsWith("audio") -> AudioTrackInfo(
                id = id, language = set.attr("lang"), label = node.attr("label") ?: set.attr("lang") ?: "",
                bitrate = bandwidth, codecs = codecs,
                sampleRate = node.attr("audioSamplingRate")?.toIntOrNull() ?: 0
            )
            else -> null
        }
    }

    /**
     * The uuid match skips DrmType entries with an empty uuid. Failing it, value must equal an
     * entry's name exactly, and with no match drmType is null.
     */
    private fun contentProtection(node: Node): ContentProtection {
        val uuid = node.attr("schemeIdUri")?.removePrefix("urn:uuid:")?.lowercase()
        val value = node.attr("value")
        return ContentProtection(
            drmType = DrmType.values().firstOrNull { it.uuid.isNotEmpty() && it.uuid == uuid }
                ?: DrmType.values().firstOrNull { it.name == value },
            licenseUrl = node.attr("licenseUrl"),
            keyRequestUrl = node.attr("keyRequestUrl")
        )
    }

    /**
     * Any child of VideoMeta that is missing leaves its field null. A Tracking without a url is
     * dropped, and timeTable keeps only readable integers, so " 0, 5,x" gives [0, 5].
     */
    private fun videoMeta(node: Node) = VideoMeta(
        summary = node.child("Summary")?.let { s ->
            VideoMeta.Summary(s.text("Title"), s.text("Description"), s.child("Cover")?.let { VideoMeta.Cover(it.text("Link")) })
        },
        endCredits = node.child("EndCredits")?.let { e ->
            VideoMeta.EndCredits(e.child("Provider")?.let { VideoMeta.Provider(it.text("Name")) })
        },
        trackingSet = node.child("TrackingSet")?.let { set ->
            TrackingSet(set.attr("tid"), set.all("Tracking").mapNotNull { t ->
                t.attr("url")?.let { url ->
                    Tracking(
                        t.attr("event"), t.attr("type"),
                        t.attr("timeTable")?.split(',')?.mapNotNull { it.trim().toIntOrNull() }, url, t.attr("callbackData")
                    )
                }
            })
        },
        thumbnails = node.child("Thumbnails")?.let { th ->
            VideoMeta.Thumbnails(th.child("SeekingThumbnail")?.let { s ->
                SeekingThumbnail(
                    s.child("Page")?.let {
                        SeekingThumbnail.Page(
                            it.attr("totalPieceSize")?.toLongOrNull() ?: 0L,
                            it.attr("column")?.toIntOrNull() ?: 0, it.attr("row")?.toIntOrNull() ?: 0
                        )
                    },
                    s.child("Piece")?.let {
                        SeekingThumbnail.Piece(
                            it.attr("width")?.toIntOrNull() ?: 0, it.attr("height")?.toIntOrNull() ?: 0,
                            it.attr("interval")?.toLongOrNull() ?: 0L
                        )
                    },
                    s.child("Source")?.let { Source(it.text, it.attr("patternType")) }
                )
            })
        },
        subtitleSet = node.child("SubtitleSet")?.let { set ->
            SubtitleSet(set.all("Subtitle").map {
                // These sources carry no patternType, unlike the seeking-thumbnail source.
                Subtitle(it.attr("lang"), it.child("Source")?.let { s -> Source(s.text) }, it.child("Creator")?.let { c -> Subtitle.Creator(c.attr("type")) })
            })
        },
        advertise = node.child("Advertise")?.let { VideoMeta.Advertise(it.attr("info"), it.child("Source")?.let { s -> Source(s.text) }) }
    )

    /**
     * Namespace processing is off, so names arrive with their prefixes and substringAfter strips
     * them: a:b reads as b.
     */
    private fun readTree(xml: String): Node {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        val stack = ArrayDeque<Node>()
        var root: Node? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    val node = Node(parser.name.substringAfter(':'), (0 until parser.attributeCount).associate {
                        parser.getAttributeName(it).substringAfter(':') to parser.getAttributeValue(it)
                    })
                    // With nothing open, the new element becomes the root.
                    stack.lastOrNull()?.children?.add(node) ?: run { root = node }
                    stack.addLast(node)
                }
                // Whitespace-only text is skipped, and each piece is trimmed before being appended
                // to the open element's text.
                XmlPullParser.TEXT -> stack.lastOrNull()?.let { node ->
                    parser.text.trim().takeIf { it.isNotEmpty() }?.let { node.text = (node.text ?: "") + it }
                }
                // Popping on each end tag keeps the last stack entry as the element that later
                // text and children belong to.
                XmlPullParser.END_TAG -> stack.removeLast()
            }
        }
        return root ?: throw IllegalArgumentException("empty MPD")
    }

    /**
     * An empty url keeps base. An empty base, or a url containing ://, passes the url through.
     * Anything else goes through java.net.URI, which throws on characters a URI may not hold.
     */
    private fun resolve(base: String, url: String): String =
        when {
            url.isEmpty() -> base
            base.isEmpty() || url.contains("://") -> url
            else -> java.net.URI(base).resolve(url).toString()
        }

    /** ISO-8601 duration (PT1H2M3.5S) in ms; 0 when absent or unreadable. */
    private fun durationMs(value: String?): Long {
        // PT1H2M3.5S gives 3,600,000 + 120,000 + 3,500 = 3,723,500 ms; text that does not wholly
        // match, such as years or months, gives 0.
        val match = value?.let { Regex("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?").matchEntire(it) } ?: return 0L
        val (d, h, m, s) = match.destructured
        return ((d.toLongOrNull() ?: 0L) * 86_400_000L + (h.toLongOrNull() ?: 0L) * 3_600_000L +
            (m.toLongOrNull() ?: 0L) * 60_000L + ((s.toDoubleOrNull() ?: 0.0) * 1000).toLong())
    }

    /**
     * 30000/1001 gives about 29.97 and 25 gives 25; an unreadable numerator counts as 0 and an
     * unreadable denominator as 1.
     */
    private fun frameRate(value: String): Float =
        value.split('/').let { if (it.size == 2) (it[0].toFloatOrNull() ?: 0f) / (it[1].toFloatOrNull() ?: 1f) else it[0].toFloatOrNull() ?: 0f }
}
