package com.naver.prismplayer.video

/** A view inside the render view that can fold itself away and come back. */
interface RenderChild {
    fun collapse(animate: Boolean, toCollapse: Boolean)

    fun reset(animate: Boolean)
}
