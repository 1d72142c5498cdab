package com.naver.prismplayer.ui.utils

import android.graphics.Rect
import kotlin.math.hypot

/** A copy of this rect with the edges given moved there (the others stay). */
fun Rect.extend(
    extendLatLeft: Int = left,
    extendLngTop: Int = top,
    extendLatRight: Int = right,
    extendLngBottom: Int = bottom
): Rect = Rect(extendLatLeft, extendLngTop, extendLatRight, extendLngBottom)

/** True when this rect and [other] overlap. */
fun Rect.intersects(other: Rect): Boolean = Rect.intersects(this, other)

/** The distance between the centres of [a] and [b], in px. */
fun distance(a: Rect, b: Rect): Double =
    hypot((a.exactCenterX() - b.exactCenterX()).toDouble(), (a.exactCenterY() - b.exactCenterY()).toDouble())
