/*
 * Reapplies renderView.textureViewRotation to the TextureView's transform and drops the returned
 * SurfaceTexture.
 */
package com.naver.prismplayer.video

import android.view.TextureView
import android.view.View

internal class TextureRotationRunnable(private val view: View, private val renderView: RenderView) : Runnable {
    override fun run() {
        (view as TextureView).textureSurfaceFor(rotation = renderView.textureViewRotation)
    }

}
