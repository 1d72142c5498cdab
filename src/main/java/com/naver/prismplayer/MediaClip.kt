package com.naver.prismplayer

/**
 * Played range of a [Media]; [endPosition] Long.MIN_VALUE means open-ended.
 */
data class MediaClip @JvmOverloads constructor(
    val startPosition: Long = 0L,
    val endPosition: Long = Long.MIN_VALUE
) {
    val startTimeMs: Long get() = startPosition
}
