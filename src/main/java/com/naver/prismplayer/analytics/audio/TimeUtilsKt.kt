/*
 * Converts milliseconds to seconds as a double, clamping negatives to zero: 1500 gives 1.5, -500
 * gives 0.0.
 */
package com.naver.prismplayer.analytics.audio

internal fun Long.toSeconds(): Double = millisToSeconds(this)

private fun millisToSeconds(millis: Long): Double {
    return (millis / 1000.0).coerceAtLeast(0.0)
}
