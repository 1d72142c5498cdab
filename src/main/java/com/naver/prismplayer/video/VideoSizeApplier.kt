/*
 * View action that copies a fixed width and height into videoWidth and videoHeight of
 * VideoSizeView instances and skips other views.
 */
package com.naver.prismplayer.video

import android.view.View

internal class VideoSizeApplier(private val width: Int, private val height: Int) : (View) -> Unit {
    fun applySize(view: View) {
        if (view is VideoSizeView) {
            view.videoWidth = width
            view.videoHeight = height
        }
    }

    override fun invoke(view: View) {
        applySize(view)
    }
}
