/*
 * Internal predicate, usable as a lambda, that returns true only when the view is a TextureView.
 */
package com.naver.prismplayer.video

import android.view.TextureView
import android.view.View

internal object TextureViewPredicate : (View) -> Boolean {
    fun isTextureView(view: View): Boolean {
        return view is TextureView
    }

    override fun invoke(view: View): Boolean {
        return isTextureView(view)
    }
}
