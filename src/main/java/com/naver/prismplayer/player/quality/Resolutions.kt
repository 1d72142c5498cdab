package com.naver.prismplayer.player.quality

import kotlin.math.abs
import kotlin.math.min

/**
 * Bitrate in bps to height, highest first; both lookups below pick the nearest entry.
 */
private val RESOLUTION_MAP = listOf(
    4192000L to 1080,
    2692000L to 720,
    1628000L to 480,
    496000L to 360,
    164000L to 144
)

/**
 * Resolves a standard resolution height from the smaller of [width] and [height].
 * When that size is unknown, falls back to the nearest resolution for [bitrate],
 * or returns -1 if the bitrate is -1 as well.
 */
internal fun resolutionOf(width: Int, height: Int, bitrate: Int): Int {
    // Using the smaller side maps 1920x1080 and 1080x1920 alike to 1080.
    val minSize = min(width, height)
    return if (minSize > 0) {
        standardResolution(minSize)
    } else if (bitrate != -1) {
        resolutionForBitrate(bitrate.toLong())
    } else -1
}

/**
 * Maps a resolution height to the bitrate of the nearest entry in the resolution map.
 *
 * @param resolution the resolution height to look up (e.g. 1080, 720).
 */
fun bitrateForResolution(resolution: Int): Long {
    // A tie keeps the earlier, higher entry: 600 is 120 from both 720 and 480, giving 2692000.
    return RESOLUTION_MAP.minByOrNull { abs(it.second - resolution) }!!.first
}

/**
 * Maps a bitrate (in bps) to a resolution height via nearest match on a predefined table.
 *
 * @param bitrate the bitrate in bits per second.
 */
fun resolutionForBitrate(bitrate: Long): Int {
    // For example, 1000000 is 504000 from 496000 and 628000 from 1628000, giving 360.
    return RESOLUTION_MAP.minByOrNull { abs(it.first - bitrate) }!!.second
}

/**
 * Snaps a pixel size to a standard resolution height (e.g. 480, 720, 1080).
 * Sizes outside the known tiers are returned as-is.
 */
internal fun standardResolution(resolution: Int): Int {
    // Buckets by hundreds: 700..799 gives 720 and 1000..1099 gives 1080; unlisted buckets such as
    // 640 are returned unchanged.
    return when (resolution / 100) {
        1 -> 144
        2 -> 270
        3 -> 360
        4 -> 480
        5 -> 576
        7 -> 720
        10 -> 1080
        14 -> 1440
        21 -> 2160
        32 -> 3240
        43 -> 4320
        else -> resolution
    }
}

/** Standard resolution height of a video, or null when either dimension is unknown. */
internal fun videoResolution(videoWidth: Int, videoHeight: Int): Int? {
    if (videoWidth > 0 && videoHeight > 0) {
        return standardResolution(min(videoWidth, videoHeight))
    }
    return null
}
