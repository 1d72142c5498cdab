/*
 * Wraps a RenderView, added as child 0, and exposes its settings through Kotlin property
 * delegation to renderView's own properties, so reads and writes here go straight to the render
 * view and no copy is kept in this class. Player attach and detach, frame capture, touch, scaling
 * and lifecycle calls are forwarded to renderView, while this view reports its own pixel size and
 * screen orientation to Analytics for the bound player. XML attributes are read once in init,
 * where most missing attributes keep renderView's current value and the scale animation duration
 * falls back to 200.
 */
package com.naver.prismplayer.video

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.naver.prismplayer.R
import com.naver.prismplayer.analytics.Analytics
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.util.Size
import com.naver.prismplayer.util.findChild
import com.naver.prismplayer.util.makeVideoMeasureSpec

class VideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Created in its initializer, ahead of init, because every delegated property and the init
     * block resolve through it.
     */
    val renderView: RenderView = com.naver.prismplayer.video.RenderView(context)
    var surfaceViewEnabled by renderView::surfaceViewEnabled

    var minHeight by renderView::minHeight

    var maxHeight by renderView::maxHeight

    var currentHeight by renderView::currentHeight

    var currentWidth by renderView::currentWidth

    var scaleAnimateDurationMs by renderView::scaleAnimateDurationMs

    var scaleModeChangeCallback by renderView::scaleModeChangeCallback

    var onBindRenderViewCallback by renderView::onBindRenderViewCallback

    var onSizeChangeCallback by renderView::onSizeChangeCallback

    val videoWidth: Int
        get() = renderView.videoWidth

    val videoHeight: Int
        get() = renderView.videoHeight

    private var shutterEnabled by renderView::shutterEnabled

    private val player by renderView::player

    var mirrorEnabled by renderView::mirrorEnabled

    var disableScaleMode by renderView::disableScaleMode

    var renderViewGravity by renderView::gravity
    var scaleMode by renderView::scaleMode

    var maxX by renderView::maxX

    var maxY by renderView::maxY

    var rotationMode by renderView::rotationMode
    var rotationDegree by renderView::rotationDegree

    /**
     * Passing 0 for both sizes leaves the bitmap dimensions to renderView.captureBitmap.
     */
    val currentFrame: Bitmap?
        get() = captureFrame(0, 0)

    var displayMode by renderView::displayMode

    init {
        addView(renderView, 0)
        val a = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.VideoView
        )
        surfaceViewEnabled =
            a.getBoolean(R.styleable.VideoView_surfaceViewEnabled, surfaceViewEnabled)
        scaleAnimateDurationMs = a.getInt(R.styleable.VideoView_scaleAnimateDurationMs, 200).toLong()
        shutterEnabled = a.getBoolean(R.styleable.VideoView_shutterEnabled, shutterEnabled)
        renderViewGravity = a.getInt(R.styleable.VideoView_renderViewGravity, renderViewGravity)
        mirrorEnabled = a.getBoolean(R.styleable.VideoView_mirrorEnabled, mirrorEnabled)
        a.recycle()
    }

    fun bindPlayer(player: Player2?) {
        renderView.attachPlayer(player)
        // Before the first layout, width and height are still 0, so the report is skipped here and
        // onSizeChanged sends it once layout sets a size.
        if (width > 0 && height > 0) {
            Analytics.of(player).update(Size(width, height))
        }
    }

    fun releasePlayer() {
        renderView.detachPlayer()
        Analytics.of(player).update(Size(0, 0))
    }

    /**
     * Looks up a RenderChild under renderView with findChild; returns null when none is found,
     * otherwise the Unit from collapse, with false always passed as its first argument.
     */
    fun collapseRenderChild(toCollapse: Boolean): Unit? {
        return (findChild(renderView) { v -> v is RenderChild } as? RenderChild)?.let {
            it.collapse(false, toCollapse)
        }
    }

    /**
     * Same lookup as collapseRenderChild, so null again means no RenderChild was found.
     */
    fun resetRenderChild(): Unit? {
        return (findChild(renderView) { v -> v is RenderChild } as? RenderChild)?.let {
            it.reset(false)
        }
    }

    /**
     * 현재 재생 비디오 화면의 비트맵을 캡쳐한다.
     *
     * @param width 반환하는 비트맵의 너비.
     * @param height 반환하는 비트맵의 높이.
     *
     */
    @JvmOverloads
    fun captureFrame(width: Int = 0, height: Int = 0): Bitmap? {
        return renderView.captureBitmap(width, height)
    }

    /**
     * 현재 재생중인 컨텐츠의 프레임을 지정된 비트맵에 그린다.
     *
     * @param bitmap 그림을 그릴 비트맵.
     * @return 그림이 그려진 비트맵.
     */
    fun renderBitmap(bitmap: Bitmap): Bitmap? {
        return renderView.captureToBitmap(bitmap)
    }

    var isScaling by renderView::isScaling

    /** The player draws on this view's surface. */
    fun isSurfaceReady(): Boolean = player?.videoSurface != null

    val isVrRendering: Boolean
        get() = renderView.isVrRendering

    fun onDestroy() {
        Logger.e(TAG, "onDestroy:")
        renderView.onDestroy()
    }

    fun onPause() {
        Logger.e(TAG, "onPause:")
        renderView.onPause()
        // The pause is also sent to the player as an event; with no player attached, only
        // renderView is paused.
        player?.notifyEvent("LIFECYCLE_PAUSED")
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        Analytics.of(player).run {
            // Only landscape and portrait change the vertical flag; any other orientation or a
            // null configuration leaves it unchanged.
            when (newConfig?.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> setVertical(false)
                Configuration.ORIENTATION_PORTRAIT -> setVertical(true)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Builds width and height specs from the video size and the parent's specs, so the frame
        // layout measures itself and renderView against the content's dimensions rather than the
        // raw parent specs.
        val measureSpec =
            makeVideoMeasureSpec(videoWidth, videoHeight, widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(measureSpec.first, measureSpec.second)
    }

    /**
     * super is not called; each size change from layout goes to Analytics for whatever player
     * renderView currently holds.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        Analytics.of(player).update(Size(w, h))
    }

    fun onResume() {
        Logger.e(TAG, "onResume:")
        renderView.onResume()
        // Mirrors onPause: renderView resumes first, then the player receives the event if one is
        // attached.
        player?.notifyEvent("LIFECYCLE_RESUMED")
    }

    fun handleTouch(event: MotionEvent?): Boolean {
        return renderView.handleTouchEvent(event)
    }

    fun scaleWithAnimation(animate: Boolean = false) {
        renderView.requestAnimatedLayout(animate)
    }

    fun scaleTo(factor: Float, targetScaleMode: Int) {
        renderView.setManualScaleFactor(factor, targetScaleMode)
    }

    /**
     * Returns renderView's result, so callers can tell whether the camera mode was applied.
     */
    fun switchCameraMode(cameraMode: CameraMode): Boolean =
        renderView.trySetCameraMode(cameraMode)

    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        renderView.setVideoSize(videoWidth, videoHeight)
    }

    companion object {
        private const val TAG = "VideoView"
    }
}
