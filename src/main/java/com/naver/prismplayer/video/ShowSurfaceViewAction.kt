/*
 * View action that sets visibility to VISIBLE on SurfaceView instances and ignores every other
 * view type.
 */
package com.naver.prismplayer.video

import android.view.SurfaceView
import android.view.View

internal object ShowSurfaceViewAction : (View) -> Unit {
    fun showSurface(view: View) {
        if (view is SurfaceView) {
            view.visibility = View.VISIBLE
        }
    }

    override fun invoke(view: View) {
        showSurface(view)
    }
}
