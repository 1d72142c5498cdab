package com.naver.prismplayer.util

/** The size of the view a player shows in, in pixels. */
data class ViewportSize(val width: Int, val height: Int)
