/*
 * Rotates the TextureView by renderView.textureViewRotation, wraps its SurfaceTexture in a
 * SharedSurface, and stores that as both rotatedSurface and surface; a null texture leaves both
 * unchanged.
 */
package com.naver.prismplayer.video

import android.view.TextureView
import android.view.View
import com.naver.prismplayer.ui.SharedSurface

internal class RotatedSurfaceRunnable(private val view: View, private val renderView: RenderView) : Runnable {
    override fun run() {
        val rotate = (view as TextureView).textureSurfaceFor(rotation = renderView.textureViewRotation) ?: return
        val newSurface = SharedSurface(rotate, false, "RotateTextureView")
        renderView.rotatedSurface = newSurface
        renderView.surface = newSurface
    }

}
