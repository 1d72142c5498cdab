/*
 * Turns ID3-style metadata frames into string maps. Private frames whose owner equals "naver",
 * ignoring case, have their payload decoded using a leading charset byte and split into token
 * pairs, and key-value frames are copied as they are. parseFrameMeta makes the same choice by
 * frame id for raw bytes: other ids are decoded as UTF-8 and split at the first colon.
 */
package com.naver.prismplayer.util

import com.naver.prismplayer.metadata.KeyValueFrame
import com.naver.prismplayer.metadata.Metadata2
import com.naver.prismplayer.metadata.PrivateFrame

const val NOW_ENCODING_BIT_UTF8: Byte = 3

const val NOW_ENCODING_BIT_US_ASCII: Byte = 0

fun parseMetadataMap(metadata: List<Metadata2>): Map<String, String>? {
    val metaMap = mutableMapOf<String, String>()

    metadata.forEach { meta2 ->
        when (meta2) {
            is PrivateFrame -> {
                if (meta2.owner.equals("naver", true)) {
                    // A later frame overwrites an earlier entry that has the same key.
                    meta2.data?.let { metaMap.putAll(it.decodeText().parseTokenMap()) }
                }
            }
            is KeyValueFrame -> metaMap[meta2.key()] = meta2.value()
        }
    }
    // Callers get null rather than an empty map when no frame contributed anything.
    return if (metaMap.isEmpty()) null else metaMap
}

fun ByteArray.parseFrameMeta(id: String): Map<String, String> = when (id) {
    "PRIV" -> decodeText().parseTokenMap()
    else -> decodeUtf8().parseKeyValueLine()
}

private val COLON_REGEX = Regex(":\\s+")

private val VALUE_PREFIX_REGEX = Regex("^value=")

fun String.parseKeyValueLine(): Map<String, String> = mutableMapOf<String, String>().apply {
    // A limit of 2 splits only at the first colon plus whitespace, so "title: a: b" gives key
    // "title" and value "a: b".
    val tokens = split(COLON_REGEX, 2)
    if (tokens.size == 2) {
        set(tokens[0], tokens[1].replace(VALUE_PREFIX_REGEX, ""))
    }
}

private fun ByteArray.decodeUtf8(): String {
    return String(this, Charsets.UTF_8)
}

fun String.parseTokenMap(valueToken: String = "#VALUE#", keyToken: String = "#KEY#"): Map<String, String> {
    if (isEmpty()) {
        return emptyMap()
    }
    val map = mutableMapOf<String, String>()
    // For example, "a#KEY#1#VALUE#b#KEY#2" gives {a=1, b=2}. Pieces that do not split into exactly
    // two parts are dropped.
    split(valueToken).forEach { pairStr ->
        val parts = pairStr.split(keyToken)
        if (parts.size == 2) {
            map[parts[0]] = parts[1]
        }
    }
    return map
}

// The first byte selects the charset of the remaining bytes.
private fun ByteArray.decodeText(): String {
    if (isEmpty()) {
        return ""
    }
    // A first byte of 0 selects US-ASCII and 3 selects UTF-8. Any other byte falls back to UTF-16.
    val charset = when (get(0)) {
        NOW_ENCODING_BIT_US_ASCII -> Charsets.US_ASCII
        NOW_ENCODING_BIT_UTF8 -> Charsets.UTF_8
        else -> Charsets.UTF_16
    }
    // A one-byte array decodes to "".
    return String(copyOfRange(1, size), charset)
}
