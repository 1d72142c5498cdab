package com.naver.prismplayer.video

// Stand-in: the multi-view / auto-cam GL renderer is not part of this build. These views let the
// render view's multi-view branch run; their renderer never becomes ready and offers no surface.

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.video.render.ProjectionRenderer
import com.naver.prismplayer.video.render.RendererConfig

open class RenderTargetView(context: Context) : FrameLayout(context), RenderView.PlayerRenderTarget {
    override val projectionRenderer: ProjectionRenderer = NoProjectionRenderer()
    override var player: Player2? = null
}

class DefaultRenderTargetView(context: Context) : RenderTargetView(context)

class AutoCamView(context: Context) : RenderTargetView(context)

private class NoProjectionRenderer : ProjectionRenderer {
    override fun isReady(): Boolean = false
    override fun bind(view: View, config: RendererConfig) {}
    override fun setCallback(callback: ProjectionSurfaceCallback?) {}
    override fun setDisplayMode(displayMode: DisplayMode) {}
    override fun setCameraMode(cameraMode: CameraMode): Boolean = false
    override fun onTouchEvent(event: MotionEvent?): Boolean = true
    override fun pause() {}
    override fun resume() {}
    override fun release() {}
}
