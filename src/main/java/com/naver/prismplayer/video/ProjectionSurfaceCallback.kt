package com.naver.prismplayer.video

import android.view.Surface

/** Tells the render view about the surface a projection renderer draws the video into. */
interface ProjectionSurfaceCallback {
    fun onSurfaceAvailable(surface: Surface?)

    fun onSurfaceSizeChanged(surface: Surface?, width: Int, height: Int)

    fun onSurfaceDestroyed()
}
