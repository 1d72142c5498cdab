/*
 * Helpers that walk a throwable's cause chain, starting with the throwable itself and following
 * cause until it is null. forEachCause recurses and stops at the first non-null result, while
 * firstOrNull and toList loop. any and getExoPlayerException build on those, and rootCause returns
 * the last link.
 */
package com.naver.prismplayer.playback

import com.google.android.exoplayer2.ExoPlaybackException

/**
 * Applies [block] to this throwable and then to each of its causes,
 * returning the first non-null result.
 */
fun <R> Throwable.forEachCause(
    block: (Throwable) -> R?
): R? {
    block(this)?.let { return it }

    // Recursion ends when cause is null; for A caused by B, a block returning null for A gives
    // block(B).
    return cause?.forEachCause(block)
}

fun Throwable.firstOrNull(
    predicate: (Throwable) -> Boolean
): Throwable? {
    var current: Throwable? = this
    while (current != null) {
        if (predicate(current)) {
            return current
        }
        current = current.cause
    }
    return null
}

fun Throwable.any(
    predicate: (Throwable) -> Boolean
): Boolean {
    return firstOrNull(predicate) != null
}

// A type of -1 matches any type.
fun Throwable.getExoPlayerException(type: Int = -1): ExoPlaybackException? {
    // With the default type, the outermost ExoPlaybackException wins; with a type given, outer
    // ones of another type are skipped for a deeper match.
    return forEachCause { cause ->
        if (cause is ExoPlaybackException && (type == -1 || type == cause.type)) cause else null
    }
}

fun Throwable.toList(): List<Throwable> {
    val errors = mutableListOf<Throwable>()
    var current: Throwable? = this
    while (current != null) {
        errors.add(current)
        current = current.cause
    }
    return errors
}

val Throwable.rootCause: Throwable
    get() {
        var current = this
        while (true) {
            val cause = current.cause
            if (cause != null) {
                current = cause
            } else {
                // A throwable with no cause is its own root cause.
                return current
            }
        }
    }
