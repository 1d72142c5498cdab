package com.naver.prismplayer.video

// Stand-in: the GL video renderer is not part of this build; only its sprite type, which the
// sprite helpers sort and copy, is here.

class GlVideoRenderer {
    /** A piece of the picture drawn in [order]; lower orders are drawn first. */
    data class Sprite(val order: Int = 0) {
        fun compareOrder(other: Sprite): Int = order.compareTo(other.order)

        fun deepCopy(): Sprite = copy()
    }
}
