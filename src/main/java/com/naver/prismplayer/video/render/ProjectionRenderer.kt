package com.naver.prismplayer.video.render

import android.view.MotionEvent
import android.view.View
import com.naver.prismplayer.video.CameraMode
import com.naver.prismplayer.video.DisplayMode
import com.naver.prismplayer.video.ProjectionSurfaceCallback

/**
 * Draws 360/VR or multi-view video on a GL view. The 360 renderer is an optional module loaded by
 * reflection (md360Renderer) and is not part of this build, so plain video uses a
 * TextureView/SurfaceView instead.
 */
interface ProjectionRenderer {
    fun isReady(): Boolean

    fun bind(view: View, config: RendererConfig)

    fun setCallback(callback: ProjectionSurfaceCallback?)

    fun setDisplayMode(displayMode: DisplayMode)

    fun setCameraMode(cameraMode: CameraMode): Boolean

    fun onTouchEvent(event: MotionEvent?): Boolean

    fun pause()

    fun resume()

    fun release()
}
