/*
 * Helpers for text tracks: one logs a nullable track list one entry per line, and the others turn
 * text tracks into media texts, taking display names and filtering from each track's cache entry.
 */
package com.naver.prismplayer.player.quality

import com.naver.prismplayer.MediaText
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.loadcontrol.CacheEntry
import com.naver.prismplayer.util.SupportedLocale

private val Int.selectionStr: String
    get() = when (this) {
        1 -> "[-]"
        2 -> "[X]"
        else -> "[ ]"
    }

internal fun List<Track>?.logTracks(logTag: String, indent: String = " ", key: String = "") {
    if (this != null && size != 0) {
        Logger.e(logTag, "$key [")
        forEach {
            Logger.e(logTag, "$indent$it")
        }
        Logger.e(logTag, "]")
    } else {
        // A null or empty list logs a single line; for example, key "subs" with the default indent
        // gives "subs []".
        Logger.e(logTag, "$key $indent" + "[]")
    }
}


/** Converts a [TextTrack] to a [MediaText]. */
internal fun TextTrack.toMediaText(): MediaText = MediaText(
    CacheEntry.lookup(id).customName ?: id,
    null,
    locale = language.ifEmpty { null }?.let { SupportedLocale.find(it)?.locale?.toString() },
    label = name,
    type = kind
)

/** Converts a list of [TextTrack]s to [MediaText]s, leaving out tracks whose entry reports -2. */
internal fun List<TextTrack>.toMediaTexts(): List<MediaText> = asSequence()
    .filterNot { CacheEntry.lookup(it.id).error == -2 }
    .map { it.toMediaText() }
    .toList()
