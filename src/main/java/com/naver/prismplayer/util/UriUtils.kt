package com.naver.prismplayer.util

import android.net.Uri
import java.io.InputStream

object UriUtils {
    /** null for a blank string. */
    @JvmStatic
    fun parse(uriString: String): Uri? = uriString.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }

    /** The scheme of [uriString] ("gaudio" of "gaudio://..."), null when it has none. */
    @JvmStatic
    fun getScheme(uriString: String): String? = Uri.parse(uriString).scheme

    @JvmStatic
    fun kbpsToBandwidth(kbps: Double): Int = (kbps * 1000).toInt()

    @JvmStatic
    fun bandwidthToKbps(bandwidth: Int): Double = bandwidth / 1000.0

    /** Whether [text] starts with [prefix] and ends with [suffix]. */
    @JvmStatic
    fun isWrapped(text: String, prefix: String, suffix: String): Boolean =
        text.startsWith(prefix) && text.endsWith(suffix)

    @JvmStatic
    fun appendParam(builder: Uri.Builder, key: String, value: String): Uri.Builder =
        builder.appendQueryParameter(key, value)

    /** Whether the first [length] bytes look like text: no control byte other than tab, LF, FF and CR. */
    @JvmStatic
    fun isText(bytes: ByteArray, length: Int): Boolean = (0 until minOf(length, bytes.size)).none {
        val b = bytes[it].toInt() and 0xff
        b < 0x20 && b != 9 && b != 10 && b != 12 && b != 13
    }

    /** A file extension in lower case, e.g. "TS" gives "ts"; null for a blank one. */
    @JvmStatic
    fun normalizeExtension(extension: String): String? = extension.trim().lowercase().takeIf { it.isNotEmpty() }

    @JvmStatic
    fun megabytes(count: Int): Int = count * 1024 * 1024
}

fun String.toUri(): Uri = Uri.parse(this)

fun parseUri(uriString: String): Uri = Uri.parse(uriString)

/** [this] changed by [block] on its builder. */
fun Uri.build(block: Uri.Builder.() -> Unit): Uri = buildUpon().apply(block).build()

fun Uri.modify(block: Uri.Builder.() -> Unit): Uri = build(block)

/** Appends each pair whose value is not null, as its string form. */
fun Uri.Builder.appendQueryParams(vararg pairs: Pair<String, Any?>): Uri.Builder = apply {
    pairs.forEach { (key, value) -> value?.let { appendQueryParameter(key, it.toString()) } }
}

fun Uri.Builder.appendQueryParameters(vararg pairs: Pair<String, Any?>): Uri.Builder = appendQueryParams(*pairs)

fun Uri.Builder.appendParam(key: String, value: String): Uri.Builder = appendQueryParameter(key, value)

fun Uri.Builder.addQuery(key: String, value: String): Uri.Builder = appendQueryParameter(key, value)

fun Uri.Builder.addQueryPair(pair: Pair<String, String>): Uri.Builder = appendQueryParameter(pair.first, pair.second)

/** Reads the whole stream as UTF-8 text and closes it. */
fun InputStream.readString(): String = bufferedReader(Charsets.UTF_8).use { it.readText() }

/**
 * The text between the first [start] and the next [end] (each kept when its include flag is
 * set), or null when either is missing.
 */
fun String.substringBetween(
    start: String,
    end: String,
    includeStart: Boolean = false,
    includeEnd: Boolean = false
): String? {
    val from = indexOf(start).takeIf { it >= 0 } ?: return null
    val to = indexOf(end, from + start.length).takeIf { it >= 0 } ?: return null
    return substring(if (includeStart) from else from + start.length, if (includeEnd) to + end.length else to)
}

fun Uri.rebuild(block: Uri.Builder.() -> Unit): Uri = build(block)

/** Sets query parameter [key] to [value] (added once; a null value adds nothing). */
fun Uri.Builder.param(key: String, value: String?): Uri.Builder = apply { if (value != null) appendQueryParameter(key, value) }

/** [this] without the query parameters named [keys]; the others keep their order. */
fun Uri.removeQueryParameters(vararg keys: String): Uri {
    val source = this
    return build {
        clearQuery()
        source.queryParameterNames.filter { it !in keys }.forEach { name ->
            source.getQueryParameters(name).forEach { appendQueryParameter(name, it) }
        }
    }
}
