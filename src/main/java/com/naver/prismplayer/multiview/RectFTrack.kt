package com.naver.prismplayer.multiview

import android.graphics.RectF

internal class RectFTrack internal constructor(
    val name: String
) : ArrayList<TimedRectF>() {
    /**
     * Throws on an empty track, since first() and last() need at least one entry.
     */
    val durationMs
        get() = last().positionMs - first().positionMs

    /**
     * Needs entries in ascending positionMs order; a position before the first entry gives null.
     */
    fun findRectAt(positionMs: Long): RectF? {
        // Without an exact match, take the rect of the entry before the insertion point, if any.
        val index = binarySearch { it.positionMs.compareTo(positionMs) }.let {
            if (it < 0) -it - 2 else it
        }
        return getOrNull(index)
    }
}

/** A track's rectangle (0..1 of the frame) from [positionMs] on. */
internal class TimedRectF(val positionMs: Long, left: Float, top: Float, right: Float, bottom: Float) :
    RectF(left, top, right, bottom)
