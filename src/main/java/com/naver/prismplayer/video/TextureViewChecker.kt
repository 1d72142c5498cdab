/*
 * Predicate, also callable as a function, that is true only for TextureView instances.
 */
package com.naver.prismplayer.video

import android.view.TextureView
import android.view.View

object TextureViewChecker : (View) -> Boolean {
    fun isTextureView(view: View): Boolean {
        return view is TextureView
    }

    override fun invoke(view: View): Boolean {
        return isTextureView(view)
    }
}
