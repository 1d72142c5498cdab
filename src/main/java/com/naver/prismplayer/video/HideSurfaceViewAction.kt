/*
 * View action that sets visibility to GONE on SurfaceView instances and ignores every other view
 * type.
 */
package com.naver.prismplayer.video

import android.view.SurfaceView
import android.view.View

internal object HideSurfaceViewAction : (View) -> Unit {
    fun hideSurface(view: View) {
        if (view is SurfaceView) {
            view.visibility = View.GONE
        }
    }

    override fun invoke(view: View) {
        hideSurface(view)
    }
}
