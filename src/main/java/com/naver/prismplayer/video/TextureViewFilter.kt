/*
 * Function-style filter that returns true only when the given view is a TextureView.
 */
package com.naver.prismplayer.video

import android.view.TextureView
import android.view.View

object TextureViewFilter : (View) -> Boolean {
    fun isTextureView(view: View): Boolean {
        return view is TextureView
    }

    override fun invoke(view: View): Boolean {
        return isTextureView(view)
    }
}
