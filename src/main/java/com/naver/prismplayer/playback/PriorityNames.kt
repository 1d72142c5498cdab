/*
 * Turns priority integers into readable log names: fixed names for the extremes, registered hints
 * for the rest.
 */
package com.naver.prismplayer.playback

private val priorityHints = mutableMapOf<Int, String>()

// 2147482647 is Int.MAX_VALUE - 1000, the lowest regular priority
fun Int.priorityName() = when (this) {
    Int.MAX_VALUE -> "EMPTY"
    Int.MIN_VALUE -> "MAX_PRIORITY"
    2147482647 -> "MIN_PRIORITY"
    else -> when {
        // Shows distance above the minimum, e.g. Int.MAX_VALUE - 1 gives MIN_PRIORITY[999].
        this > 2147482647 -> "MIN_PRIORITY[${this - 2147482647}]"
        else -> priorityHints[this]
                ?: "$this"
    }
}

internal fun registerPriorityHints(vararg names: Pair<Int, String>) {
    priorityHints.putAll(names)
}
