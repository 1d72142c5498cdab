package com.naver.prismplayer.util

import android.net.Uri

/**
 * The text after the first [start] up to the next [end] (or to the end of the string when no
 * [end] follows), or null when [start] does not occur; e.g. "A=1,B=2".substringBetween("A=", ",") is "1".
 */
fun String.substringBetween(start: String, end: String): String? {
    val from = indexOf(start).takeIf { it >= 0 }?.plus(start.length) ?: return null
    val to = indexOf(end, from).takeIf { it >= 0 } ?: length
    return substring(from, to)
}

fun String.toUri(): Uri = Uri.parse(this)
