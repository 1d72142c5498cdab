package com.naver.prismplayer.util

import com.naver.prismplayer.MediaDimensionType
import kotlin.math.min

fun suffix(mediaDimensionType: MediaDimensionType): Char =
    when (mediaDimensionType) {
        MediaDimensionType.DIMENSION_360,
        MediaDimensionType.DIMENSION_180 -> 's'
        else -> 'p'
    }

fun payloadId(index: Int, resolution: Int): String {
    return "video_${index}_$resolution"
}

fun resolutionText(resolutionString: String, mediaDimensionType: MediaDimensionType): String? {
    val resolution = parseResolution(resolutionString) ?: return null
    return "$resolution${suffix(mediaDimensionType)}"
}

fun resolveResolution(id: String, name: String, width: Int, height: Int): Int {
    // Tries the id first, then the name, then the shorter side, so a 1920x1080 stream with
    // unparseable labels resolves to 1080.
    return parseResolution(id) ?: parseResolution(name) ?: min(width, height)
}

/**
 * Reads the leading digits of [resolutionString] (e.g. "720p" -> 720); returns null when there are none or they are 0.
 */
fun parseResolution(resolutionString: String): Int? {
    var resolution = 0
    for (c in resolutionString) {
        if (!Character.isDigit(c)) {
            break
        }
        // The loop stops at the first non-digit, so "p720" yields null and "1080p60" yields 1080.
        resolution = resolution * 10 + Character.getNumericValue(c)
    }
    return if (resolution == 0) null else resolution
}

/**
 * Whether a play-info video [this] source names no playable url of its own, so its url is in
 * its DRM block.
 */
fun String?.isDrmSource(): Boolean = isNullOrBlank()
