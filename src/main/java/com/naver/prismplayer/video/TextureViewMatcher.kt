/*
 * Matcher that reports true for TextureView instances and false for all other views.
 */
package com.naver.prismplayer.video

import android.view.TextureView
import android.view.View

object TextureViewMatcher : (View) -> Boolean {
    fun isTextureView(view: View): Boolean {
        return view is TextureView
    }

    override fun invoke(view: View): Boolean {
        return isTextureView(view)
    }
}
