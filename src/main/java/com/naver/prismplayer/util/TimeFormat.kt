/*
 * Converts date-time strings to epoch milliseconds, and formats a millisecond count as an hours,
 * minutes and seconds clock string.
 */
package com.naver.prismplayer.util

import java.text.SimpleDateFormat
import java.util.Locale

private val xrayDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
private val oliveDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
/**
 * Tries both patterns and returns the first that parses, with the offset pattern first when
 * includeMilliseconds is set; unparseable input yields 0.
 */
fun parseTime(timeString: String, includeMilliseconds: Boolean = false): Long {
    for (format in (if (includeMilliseconds)
        listOf(oliveDateFormat,
                xrayDateFormat)
    else
        listOf(xrayDateFormat,
                oliveDateFormat))) {
        // runCatching turns a parse failure into null, so the next pattern is tried.
        val time = kotlin.runCatching { format.parse(timeString)?.time }.getOrNull()
        if (time != null) {
            return time
        }
    }
    return 0
}

fun formatTime(time: Long, includeMilliseconds: Boolean = true): String {
    if (time < 0) return "UNSET"
    // Hours wrap at 24, so 90061001 gives 01:01:01.001.
    val s: Long = (time / 1000) % 60
    val m: Long = (time / 1000 / 60) % 60
    val h: Long = (time / 1000 / 3600) % 24
    val ms = time % 1000
    return if (includeMilliseconds) {
        String.format("%02d:%02d:%02d.%03d", h, m, s, ms)
    } else {
        String.format("%02d:%02d:%02d", h, m, s)
    }
}
