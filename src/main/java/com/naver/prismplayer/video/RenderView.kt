/*
 * Hosts one rendering child at index 0 and resizes itself to fit the video size and scale mode.
 * The child is a SurfaceView, a TextureView, a GL view or a multi-view target, with an optional
 * shutter view above it. attachPlayer registers the view as the player's render target and
 * requests a dimension. onDimensionChanged then picks the child through applyProjection, and the
 * surface callbacks pass each new Surface to the player and keep it in cachedSurface.
 * onVideoSizeChanged stores the size and requests layout, and onMeasure then computes the target
 * size, blends it with a manual scale factor and optionally animates toward it. detachPlayer
 * undoes the attach, pausing the renderer and unbinding the surface.
 */
package com.naver.prismplayer.video

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.Feature
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.ProjectionType
import com.naver.prismplayer.StereoMode
import com.naver.prismplayer.analytics.AnalyticsTracker
import com.naver.prismplayer.isSupported
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.md360Renderer
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.SharedSurface
import com.naver.prismplayer.ui.getSharedSurface
import com.naver.prismplayer.util.Cancelable
import com.naver.prismplayer.util.emptyCancellable
import com.naver.prismplayer.util.IS_TEXTURE_CAPABLE
import com.naver.prismplayer.util.applyTo
import com.naver.prismplayer.util.findChild
import com.naver.prismplayer.util.hasSensor
import com.naver.prismplayer.video.render.InteractiveSensor
import com.naver.prismplayer.video.render.ProjectionRenderer
import com.naver.prismplayer.video.render.RendererConfig
import com.naver.prismplayer.video.render.SensorConfig
import com.naver.prismplayer.video.render.createGlTextureView
import kotlin.properties.Delegates

/**
 * 일반 동영상 및 VR(Projection) 렌더링 뷰를 담고, 비디오 크기와 scale mode에 맞춰 크기를 조정하는 View
 */
class RenderView : FrameLayout, EventListener {

    /**
     * Implemented by multi-view targets; when a dimension equal to the stored one arrives,
     * onDimensionChanged is re-sent to the current child, and the default body does nothing.
     */
    interface PlayerRenderTarget {
        val projectionRenderer: ProjectionRenderer
        var player: Player2?

        fun onDimensionChanged(dimension: Dimension) {

        }
    }

    private val attributes: AttributeSet?

    /**
     * [RenderView]가 [context]와 [attrs]를 가지고 있는 기본 constructor.
     *
     * @param context [RenderView]의 해당 context
     * @param attrs [RenderView]의 해당 attribute set
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.attributes = attrs
    }

    /**
     * One-shot flag: requestAnimatedLayout sets it, and the next onMeasure that has a video size
     * clears it and starts the size animation.
     */
    private var isAllowAnimate = false

    // View Scale Animate
    var currentWidth = 0
    /**
     * currentWidth and currentHeight are the size actually handed to super.onMeasure; during an
     * animation they step toward targetSize, otherwise they equal it.
     */
    var currentHeight = 0
    // Callback
    var onSizeChangeCallback: ((Int, Int, Boolean, Boolean) -> Unit)? = null
    /**
     * Invoked after every scaleMode assignment, including one that repeats the current value.
     */
    var scaleModeChangeCallback: ((Int) -> Unit)? = null
    var onBindRenderViewCallback: (() -> Unit)? = null

    /**
     * Assigning a scale mode leaves manual mode and relays out. It animates only when attached,
     * the duration is positive, no SurfaceView is in use and a previous non-zero size exists, so a
     * first layout jumps straight to its size.
     */
    var scaleMode = 0
        set(value) {
            field = value
            manualMode = false
            requestAnimatedLayout(
                attached &&
                    scaleAnimateDurationMs > 0 &&
                    !surfaceViewEnabled &&
                    currentWidth != 0 && currentHeight != 0
            )
            scaleModeChangeCallback?.invoke(value)
        }

    /**
     * rotationMode 1 makes TextureView children rotate by rotationDegree, but only for landscape
     * videos (see resolvedRotationDegree). The rotation is posted so it runs after the current
     * layout pass.
     */
    var rotationMode = 0
        set(value) {
            field = value
            requestLayout()
            findChild { it is TextureView }?.let { view ->
                post { view.rotation = resolvedRotationDegree.toFloat() }
            }
        }

    /**
     * A new degree forces rotationMode to 1, which relays out and rotates the TextureView;
     * assigning the same degree does nothing.
     */
    var rotationDegree = 0
        set(value) {
            if (field != value) {
                field = value
                rotationMode = 1
            }
        }


    internal var player: Player2? = null

    /**
     * Backing field that keeps the mirror state across child swaps; addRenderView reapplies it as
     * scaleX to every new child.
     */
    private var mirrorEnabled0: Boolean = false
    var mirrorEnabled: Boolean
        get() = mirrorEnabled0
        set(value) {
            mirrorEnabled0 = value
            renderView?.scaleX = if (value) {
                -1F
            } else {
                1F
            }
        }

    /**
     * Last dimension from the player. onDimensionChanged compares against it to decide whether to
     * rebuild the child. detachPlayer sets it to null only when the renderer was ready.
     */
    private var mediaDimension: Dimension? = null

    /**
     * True while a non-zero manual scale factor is set; the scaleMode setter clears it.
     */
    private var manualMode = false
    private var attached = false
    /**
     * Fraction used in onMeasure to interpolate between the scaleMode size and the targetScaleMode
     * size.
     */
    private var manualScaleFactor = 0F
    private var targetScaleMode = 3
    /**
     * minHeight and maxHeight hold the smallest and largest settled measured height. They start at
     * the opposite extremes so the first settled measure sets both; onConfigurationChanged resets
     * them.
     */
    var minHeight = Integer.MAX_VALUE
    var maxHeight = Integer.MIN_VALUE
    /**
     * Largest x and y seen by onLayout while no animation or scaling runs; this class never lowers
     * them.
     */
    var maxY = 0F
    var maxX = 0F
    var videoWidth = 0
        private set
    var videoHeight = 0
        private set

    // TextureView를 사용할 수 없는 디바이스에서는 SurfaceView를 강제한다.
    var surfaceViewEnabled = false
        get() {
            // Without texture capability the getter reports true whatever was stored, and the
            // setter also stores true.
            return if (IS_TEXTURE_CAPABLE) field else true
        }
        set(value) {
            field = if (IS_TEXTURE_CAPABLE) value else true
        }

    // -- Shutter
    internal var shutterEnabled: Boolean = false
        set(value) {
            // The shutter is created only the first time it is enabled; disabling keeps the
            // instance. addRenderView re-adds it above the renderer child.
            field = value
            if (value && shutterView == null) {
                shutterView = ShutterView(context).apply {
                    renderView = this@RenderView
                    visibility = View.INVISIBLE
                }
            }
        }
    private var shutterView: ShutterView? = null
    var disableScaleMode = false

    // -- Rotated TextureView (RotatedSurfaceRunnable, TextureRotationRunnable, CancelOnChangeObserver)
    internal var textureViewRotation = 0
    internal var rotatedSurface: SharedSurface? = null
    internal var surface: Surface? = null
    internal var pendingTask: Cancelable = emptyCancellable()

    // 일반 동영상/VR 렌더링 공용 사용되는 View
    private var renderView: View? = null // renderView는 렌더링 되는 뷰를 담을 수 있는 뷰이다.
    /**
     * Non-null only for GL projection or multi-view targets; clearProjectionRenderer pauses,
     * releases and nulls it.
     */
    private var projectionRenderer: ProjectionRenderer? = null
    /**
     * Last surface given to the player; onDimensionChanged reconnects it when the player has lost
     * its surface.
     */
    private var cachedSurface: Surface? = null

    /**
     * SurfaceView path: the surface goes to the player on creation, and on destruction it is taken
     * away from the player and released.
     */
    private val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            Logger.e(TAG, "surfaceChanged: ${Integer.toHexString(hashCode())}, width = $width, height = $height")
        }

        override fun surfaceCreated(holder: SurfaceHolder?) {
            Logger.e(TAG, "surfaceCreated: ${Integer.toHexString(hashCode())}")
            val surface = holder?.surface
            if (surface != null) {
                setPlayerSurface(surface)
                cachedSurface = surface
            } else {
                Logger.error(TAG, "surfaceCreated : holder is null", IllegalStateException("surfaceHolder is null"))
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder?) {
            Logger.e(TAG, "surfaceDestroyed: ${Integer.toHexString(hashCode())}")
            // The player is unbound before release so it no longer holds the surface that is about
            // to be released.
            setPlayerSurface(null)
            cachedSurface?.release()
            cachedSurface = null
        }

    }

    /**
     * GL renderers and multi-view targets report their own output surface; only availability is
     * acted on, while size and destroy events are ignored.
     */
    private val projectionRendererSurfaceCallback = object : ProjectionSurfaceCallback {
        override fun onSurfaceAvailable(surface: Surface?) {
            surface?.let {
                cachedSurface = it
                setPlayerSurface(it)
            }
        }

        override fun onSurfaceSizeChanged(surface: Surface?, width: Int, height: Int) {

        }

        override fun onSurfaceDestroyed() {

        }

    }

    private val textureViewCallback = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
            Logger.e(TAG, "onSurfaceTextureAvailable: ${Integer.toHexString(hashCode())}")
            surfaceTexture?.let {
                // The SurfaceTexture is wrapped in a SharedSurface before it reaches the player,
                // and the wrapper is what gets cached.
                SharedSurface(it, true, "TextureView").let { surface ->
                    setPlayerSurface(surface)
                    cachedSurface = surface
                }
            } ?: run {
                Logger.error(TAG, "onSurfaceTextureAvailable : surfaceTexture is null", IllegalStateException("surfaceTexture is null"))
            }

        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
            Logger.e(TAG, "onSurfaceTextureDestroyed: ${Integer.toHexString(hashCode())}")
            // Unlike the SurfaceView path, cachedSurface is only dropped here, not released.
            setPlayerSurface(null)
            cachedSurface = null

            // SharedSurface가 있으면 SurfaceTexture 해제를 SharedSurface에 맡긴다.
            return surfaceTexture?.getSharedSurface()?.let {
                it.release("onSurfaceTextureDestroyed")
                false
            } ?: true
        }

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
            Logger.e(TAG, "onSurfaceTextureSizeChanged: ${Integer.toHexString(hashCode())} width = $width, height = $height")
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {
            // do nothing
        }

    }

    /** animator for scale mode changes */
    private var animator = AnimatorSet()
    /**
     * Size computed by the latest onMeasure; animations run from currentWidth/currentHeight toward
     * it.
     */
    private var targetSize = Pair(0, 0)
    var scaleAnimateDurationMs = SCALE_ANIMATE_DURATION_MS
    /**
     * Display aspect ratio set by onVideoSizeChanged. calculateVideoSize and
     * resolvedRotationDegree read it.
     */
    var videoAspectRatio = 1F
    /**
     * Reused Point that carries the viewport size reported to the player on each measure.
     */
    private val viewportSize = Point(0, 0)
    /** 360 Video Camera Mode */
    private var cameraMode_ = CameraMode.NORMAL
    /** Whether the [RenderView] is being scaled */
    var isScaling: Boolean by Delegates.observable(false) { _, _, _ ->
        if (animator.isStarted) {
            // Any assignment to isScaling cancels a running size animation; the observer fires
            // even when the value is unchanged.
            animator.cancel()
        }
    }

    var gravity: Int = Gravity.CENTER
    /**
     * Each assignment is pushed to the projection renderer (if any) and to analytics for the
     * current player.
     */
    var displayMode: DisplayMode = DisplayMode.NORMAL
        set(value) {
            field = value
            projectionRenderer?.setDisplayMode(value)
            AnalyticsTracker.track(player).updateDisplayMode(value)
        }

    /**
     * Example: rotationMode 1, rotationDegree 90 and a 1920x1080 video give a ratio of 1.78 and a
     * rotation of 90. A 1080x1920 video gives a ratio of 0.56 and a rotation of 0.
     */
    private val resolvedRotationDegree: Int get() = if (rotationMode == 1 && videoAspectRatio > 1) rotationDegree else 0

    /** Interactive(VR) 렌더링에 사용할 센서 */
    private val interactiveSensor: InteractiveSensor
        get() {
            // ROTATION_VECTOR is chosen when hasSensor reports the sensor type checked here;
            // otherwise ACCEL_GYRO.
            val context = context
            return when {
                hasSensor(context, 15) -> InteractiveSensor.ROTATION_VECTOR
                else -> InteractiveSensor.ACCEL_GYRO
            }
        }

    /**
     * [RenderView]의 layout 안에 새로운 renderView를 등록한다. [RenderView]의 index 0의 자리를 항상 유지한다.
     * 새로운 뷰가 할당되면 기존 뷰를 없애고, 새로운 뷰를 추가한다.
     */
    private fun addRenderView(renderView: View) {
        // Order matters: the old views are removed first and the new child goes in at index 0 so
        // the shutter stays above it. The mirror is reapplied, and setVideoSize gives a new
        // SurfaceView its fixed size and relays out.
        Logger.e(TAG, "add RenderView : childCount = $childCount")
        // 기존 View 삭제
        removeViews()

        // render view 처리
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            this.gravity = this@RenderView.gravity
        }
        this.renderView = renderView
        this.renderView?.scaleX = if (mirrorEnabled) -1F else 1F
        addView(renderView, 0, layoutParams)

        (getLayoutParams() as? LayoutParams)?.gravity = gravity
        // removeViews also removes the shutter, so it is added again after every child swap.
        shutterView?.let {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        setVideoSize(videoWidth, videoHeight)
    }

    /**
     * Multi 시야 사용시 사용되는 Multi 시야 RenderView 등록.
     */
    private fun addMultiView() {
        // Media extras that contain the autocam key get an AutoCamView; all other media get
        // DefaultRenderTargetView.
        Logger.e(TAG, "add MultiView")
        // AutoCam으로 생성된 소스인 경우 AutoCamView를 붙일 수 있도록 한다.
        val autoCamTarget = (player?.media?.extras?.containsKey("autocam") == true)

        val renderTarget: RenderTargetView
        if (autoCamTarget) {
            renderTarget = AutoCamView(context)
        } else {
            renderTarget = DefaultRenderTargetView(context)
        }

        // The target's renderer is kept so that pause, resume and release reach multi-view targets
        // too.
        projectionRenderer = renderTarget.projectionRenderer
        projectionRenderer?.setCallback(projectionRendererSurfaceCallback)
        addRenderView(renderTarget)
        renderTarget.player = player
    }

    /**
     * 기본 플레이어 RenderView 등록 (TextureView or SurfaceView)
     */
    private fun addDefaultView() {
        val renderView: View
        // Copy-protected media always uses ProtectedSurfaceView with setSecure(true); otherwise
        // surfaceViewEnabled chooses between SurfaceView and TextureView.
        val copyProtected = mediaDimension?.isCopyProtected ?: false
        if (copyProtected || surfaceViewEnabled) {
            Logger.e(TAG, "add SurfaceView: copyProtected=$copyProtected")
            renderView = ProtectedSurfaceView(context).apply {
                holder.addCallback(surfaceHolderCallback)
                if (copyProtected) {
                    setSecure(true)
                }
            }

        } else {
            Logger.e(TAG, "add TextureView")
            renderView = TextureView(context).apply {
                surfaceTextureListener = textureViewCallback
            }
        }

        addRenderView(renderView)
    }

    /**
     * 일반 동영상, VR 등 타입에 따라 Renderer를 붙임
     *
     * @param stereoMode 스테레오 모드 [StereoMode]
     * @param projectionType 프로젝션 타입 [ProjectionType]
     */
    private fun applyProjection(stereoMode: StereoMode, projectionType: ProjectionType) {
        // The previous renderer is released before any new child is built, on every projection
        // type.
        clearProjectionRenderer()

        when (projectionType) {
            ProjectionType.EACH -> addMultiView()
            ProjectionType.NONE -> addDefaultView()
            else -> {
                val renderTarget = createProjectionRenderer(projectionType)
                if (renderTarget != null) {
                    projectionRenderer = renderTarget
                    val renderView: View
                    if (surfaceViewEnabled) {
                        Logger.e(TAG, "add GLSurfaceView")
                        renderView = GLSurfaceView(context)
                    } else {
                        Logger.e(TAG, "add GLTextureView")
                        // createGlTextureView may return null, in which case a GLSurfaceView is
                        // used instead.
                        renderView = createGlTextureView(context) ?: GLSurfaceView(context)
                    }

                    addRenderView(renderView)

                    // The surface callback is set before bind, so the surface reported at bind
                    // reaches the player.
                    renderTarget.setCallback(projectionRendererSurfaceCallback)
                    val sensorConfig = SensorConfig(latencyEnabled = false, horizontalFov = 1F, dragSensitivity = 8F, flickSensitivity = 1F)
                    renderTarget.bind(renderView, RendererConfig(stereoMode, projectionType, interactiveSensor, sensorConfig, displayMode))
                } else {
                    // cannot find renderTarget : Fallback
                    addDefaultView()
                }
            }
        }

        // Runs on every path, including the fallback to addDefaultView.
        onBindRenderViewCallback?.invoke()
    }

    /**
     * Clear Projection Renderer
     */
    private fun clearProjectionRenderer() {
        Logger.e(TAG, "clearProjectionRenderer:")
        // The field is nulled before pause and release, so later calls through the field skip the
        // released renderer.
        projectionRenderer?.let {
            projectionRenderer = null
            it.pause()
            it.release()
        }
    }

    /** RenderTarget을 생성한다. */
    private fun createProjectionRenderer(projectionType: ProjectionType): ProjectionRenderer? = when (projectionType) {
        ProjectionType.EACH, ProjectionType.NONE -> null // do nothing
        else -> md360Renderer(this.context)
    }

    /** Player에 Surface를 연결 */
    private fun setPlayerSurface(surface: Surface?) {
        // Does nothing while no player is attached; surfaces created earlier are still kept in
        // cachedSurface by the callers.
        player?.setVideoSurface(surface)
    }

    /**
     * Returns true without a renderer or when displayMode is not NORMAL; otherwise it returns the
     * renderer's own touch result.
     */
    fun handleTouchEvent(motionEvent: MotionEvent?): Boolean = if (displayMode == DisplayMode.NORMAL) projectionRenderer?.onTouchEvent(motionEvent) ?: true else true

    /**
     * 애니메이션을 사용해 Layout 변경(필요 시)
     * @param animate 애니메이션 사용 할 것인가?
     */
    fun requestAnimatedLayout(animate: Boolean = false) {
        isAllowAnimate = animate
        requestLayout()
        shutterView?.requestLayout()
    }

    /**
     * set [manualScaleFactor] with [targetScaleMode].
     * @param scaleFactor
     * @param targetScaleMode scale mode toward which the size is interpolated
     */
    fun setManualScaleFactor(scaleFactor: Float, targetScaleMode: Int) {
        // VR 일때 무시
        if (isVrRendering) {
            // Manual scaling is ignored while VR rendering is active, because onMeasure forces
            // scale mode 1 there.
            return
        }
        // A factor of 0 turns manual mode off, so onMeasure uses the plain scaleMode size.
        manualMode = scaleFactor != 0F
        this.manualScaleFactor = scaleFactor
        this.targetScaleMode = targetScaleMode
        requestLayout()
    }

    /**
     * 360 Camera Mode를 설정.
     */
    fun trySetCameraMode(cameraMode: CameraMode): Boolean {
        var success = false
        // The mode changes only when the player supports VR_PERSPECTIVE and the renderer is ready;
        // cameraMode_ is updated only when the renderer accepts it.
        if (Feature.VR_PERSPECTIVE.isSupported(player?.supportedFeatures) && projectionRenderer?.isReady() == true) {
            success = projectionRenderer?.setCameraMode(cameraMode) ?: false
            if (success) {
                this.cameraMode_ = cameraMode
            }
        }
        return success
    }

    fun getCameraMode(): CameraMode = cameraMode_

    /**
     * Sizes of 0 are stored too, which makes onMeasure fall back to default measuring. Fixed
     * buffer sizes are applied only to SurfaceView children and only for positive sizes.
     */
    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        applyTo {
            if (it is SurfaceView && videoWidth > 0 && videoHeight > 0) {
                it.holder.setFixedSize(videoWidth, videoHeight)
            }
        }
        requestLayout()
    }


    // -- Implements
    private fun removeViews() {
        // With no children nothing is removed. Otherwise the renderer child is forgotten and
        // removed, together with the shutter if one exists.
        if (childCount > 0) {
            this.renderView?.also {
                renderView = null
                removeView(it)
            }
            shutterView?.let {
                removeView(it)
            }
        }
    }

    fun pauseProjection() {
        projectionRenderer?.pause()
    }

    fun resumeProjection() {
        projectionRenderer?.resume()
    }

    fun resetProjection() {
        clearProjectionRenderer()
    }

    fun onPause() = pauseProjection()

    fun onResume() = resumeProjection()

    fun onDestroy() = resetProjection()


    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // reset min height, max height는 parent 높이로 맞춘다.
        minHeight = Integer.MAX_VALUE
        // maxHeight restarts at the parent's height, or at MIN_VALUE when the parent is not a
        // View.
        maxHeight = (parent as? View)?.height ?: Integer.MIN_VALUE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only pauses the renderer; resuming is left to attachPlayer or onResume.
        projectionRenderer?.pause()
    }

    /**
     * [EventListener] 이벤트에 대응되도록 [RenderView]는 [EventListener]를 구현한다.
     */
    override fun onDimensionChanged(dimension: Dimension) {
        Logger.e(TAG, "onDimensionChanged: this.mediaDimension  = $mediaDimension" + " mediaDimension = $dimension")
        // 관련 상태 변경
        disableScaleMode = player?.isScaleDisabled == true

        // An empty dimension tears down the renderer and child views and is then stored, so
        // INVALIDATE_SURFACE does not rebuild anything.
        if (dimension.type == MediaDimensionType.DIMENSION_EMPTY) {
            clearProjectionRenderer()
            removeViews()
            mediaDimension = dimension
            return
        }


        // Only a dimension that differs from the stored one rebuilds the child; an equal one keeps
        // the current views.
        if (mediaDimension != dimension) {
            mediaDimension = dimension
            applyProjection(dimension.stereoMode, dimension.projectionType)
        } else {
            // 전달 대상이면 다시 전달..
            (renderView as? PlayerRenderTarget)?.onDimensionChanged(dimension)
            // 플레이어에 surface가 없으면 캐시된 surface를 다시 연결
            if (player?.videoSurface == null) {
                // Restores the surface when the player has none, for example after detachPlayer
                // cleared it and the same dimension arrives again.
                setPlayerSurface(cachedSurface)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Positions are tracked only while no animation or scaling runs, so intermediate positions
        // are not recorded.
        if (!animator.isStarted && !isScaling) {
            maxY = Math.max(maxY, this@RenderView.y)
            maxX = Math.max(maxX, this@RenderView.x)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (videoWidth > 0 && videoHeight > 0 && parent != null) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = MeasureSpec.getSize(heightMeasureSpec)

            /**
             * VR일때는 비율을 따로 조정하지 않고 Viewport를 꽉 채워 렌더링한다.
             */
            val scaleMode = when {
                // Disabled scaling forces mode 0, and VR forces mode 1; either one overrides
                // scaleMode.
                disableScaleMode -> 0
                isVrRendering -> 1
                else -> this.scaleMode
            }

            targetSize = calculateVideoSize(width, height, videoWidth, videoHeight, videoAspectRatio, scaleMode, resolvedRotationDegree)

            // Manual mode blends from the current size toward the targetScaleMode size. Example,
            // zoom-in: targetSize 1000x560, mResult 1920x1080, factor 0.5 gives 1460x820. Example,
            // zoom-out: targetSize 1920x1080, mResult 1000x560, factor 0.25 gives 1690x950.
            if (manualMode && scaleMode != targetScaleMode) {
                val mResult = calculateVideoSize(width, height, videoWidth, videoHeight, videoAspectRatio, targetScaleMode, resolvedRotationDegree)
                val targetWidth: Int
                val targetHeight: Int
                if (mResult.first < targetSize.first) {
                    // zoom-out
                    targetWidth = (targetSize.first - (targetSize.first - mResult.first) * manualScaleFactor).toInt()
                    targetHeight = (targetSize.second - (targetSize.second - mResult.second) * manualScaleFactor).toInt()
                } else {
                    targetWidth = (targetSize.first + (mResult.first - targetSize.first) * manualScaleFactor).toInt()
                    targetHeight = (targetSize.second + (mResult.second - targetSize.second) * manualScaleFactor).toInt()
                }

                targetSize = Pair(targetWidth, targetHeight)
            }

            if (isAllowAnimate) {
                isAllowAnimate = false
                val widthAnimator = ValueAnimator.ofInt(currentWidth, targetSize.first).apply {
                    addUpdateListener {
                        // Each animation step relays out, and the following onMeasure passes see
                        // isAllowAnimate false, so they only apply currentWidth and currentHeight.
                        currentWidth = it.animatedValue as Int
                        requestLayout()
                    }
                }

                val heightAnimator = ValueAnimator.ofInt(currentHeight, targetSize.second).apply {
                    addUpdateListener {
                        currentHeight = it.animatedValue as Int
                        requestLayout()
                    }
                }

                // A running animation is cancelled and replaced, so the new one starts from
                // wherever the size currently is.
                animator.cancel()
                animator = AnimatorSet()
                animator.playTogether(widthAnimator, heightAnimator)
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.duration = scaleAnimateDurationMs
                animator.run { start() }
            }

            // Only settled sizes update currentWidth, currentHeight and the height bounds;
            // mid-animation values come from the animators.
            if (!animator.isStarted && !isScaling) {
                currentWidth = targetSize.first
                currentHeight = targetSize.second
                minHeight = Math.min(minHeight, currentHeight)
                maxHeight = Math.max(maxHeight, currentHeight)
            }

            viewportSize.set(currentWidth.coerceAtLeast(0), currentHeight.coerceAtLeast(0))
            player?.reportAppEvent("VIEWPORT_SIZE_CHANGED", viewportSize)
            onSizeChangeCallback?.invoke(currentWidth, currentHeight, isScaling, animator.isStarted)
            // The computed size is passed on with the parent's original measure modes kept.
            super.onMeasure(MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.getMode(heightMeasureSpec)))

            // The TextureView rotation is re-posted after every measure while rotation is enabled.
            if (rotationMode != 0) {
                findChild { it is TextureView }?.let { view ->
                    post { view.rotation = resolvedRotationDegree.toFloat() }
                }
            }
        } else {
            // Without a video size or parent, the viewport reported is the size from the previous
            // layout, not the one just measured.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            viewportSize.set(width.coerceAtLeast(0), height.coerceAtLeast(0))
            player?.reportAppEvent("VIEWPORT_SIZE_CHANGED", viewportSize)
        }
    }

    override fun onPrivateEvent(action: String, data: Any?) {
        // Rebuilds the child and renderer from the stored dimension, but not when none is stored
        // or it is empty.
        if (action == "INVALIDATE_SURFACE") {
            mediaDimension?.let {
                if (it.type == MediaDimensionType.DIMENSION_EMPTY) {
                    return
                }
                applyProjection(it.stereoMode, it.projectionType)
            }
        }
    }

    /**
     * 비디오 크기 변경 시 aspect ratio와 video size를 갱신
     */
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // Example: 1920x1080 with a pixel ratio of 1 gives 1.78, and 1440x1080 with a pixel ratio
        // of 1.333 also gives 1.78. A height of 0 gives 1.
        videoAspectRatio = when (height) {
            0 -> 1F
            else -> width * pixelWidthHeightRatio / height
        }
        setVideoSize(width, height)
    }


    // -- Renderer and Surface

    /**
     * Player에서 연결되어있는 RenderTarget을 해제한다.
     */
    fun detachPlayer() {
        Logger.e(TAG, "detach player:")
        pauseProjection()
        if (animator.isStarted) {
            animator.cancel()
        }
        // The render target is detached before the surface is unbound, and SurfaceViews are hidden
        // afterwards.
        player?.detachRenderTarget(this)
        setPlayerSurface(null)
        applyTo {
            if (it is SurfaceView) {
                it.visibility = View.INVISIBLE
            }
        }
        shutterView?.detachFromPlayer()
        // Only a ready renderer is cleared and mediaDimension forgotten, so the next dimension
        // differs and rebuilds the views.
        projectionRenderer?.run {
            if (isReady()) {
                mediaDimension = null
                clearProjectionRenderer()
            }
        }
        player = null
        attached = false
    }

    /**
     * Rendering 중인 화면을 캡처한다.(TextureView에 대해서만)
     * 결과 bitmap의 크기는 [width], [height](0 이하면 view 크기)의 1/3이다.
     */
    @JvmOverloads
    fun captureBitmap(width: Int = 0, height: Int = 0): Bitmap? {
        // Example: a 1080x608 view with the default arguments gives a 360x202 bitmap. The result
        // is null when there is no TextureView child or the size is not positive.
        return findChild { it is TextureView }?.let {
            val textureView = it as TextureView
            val w = if (width <= 0) {
                getWidth()
            } else {
                width
            }

            val h = if (height <= 0) {
                getHeight()
            } else {
                height
            }

            if (w > 0 && h > 0) {
                val ratio = 3 / 1
                Bitmap.createBitmap(resources.displayMetrics, w / ratio, h / ratio, Bitmap.Config.ARGB_8888).also { bitmap ->
                    textureView.getBitmap(bitmap)
                }
            } else {
                null
            }
        }
    }

    /**
     * Fills the given bitmap from the TextureView; returns null when there is no TextureView
     * child.
     */
    fun captureToBitmap(bitmap: Bitmap): Bitmap? {
        return findChild { it is TextureView }?.let {
            (it as TextureView).getBitmap(bitmap)
        }
    }


    /**
     * Player를 붙임.
     */
    fun attachPlayer(player: Player2?) {
        // The player is set before attachRenderTarget, so surface callbacks fired during attach
        // reach it; SurfaceViews hidden by detachPlayer are shown again.
        Logger.e(TAG, "attach player:")
        this.player = player
        AnalyticsTracker.track(player).updateDisplayMode(displayMode)
        applyTo {
            if (it is SurfaceView) {
                it.visibility = View.VISIBLE
            }
        }
        player?.attachRenderTarget(this)
        // Reports a DIMENSION_REQUIRE app event with no data and the flag set to true.
        player?.reportAppEvent("DIMENSION_REQUIRE", null, true)
        attached = true
        shutterView?.attachPlayer(player)
        resumeProjection()
    }

    /**
     * 현재 VR 렌더링 중인지
     */
    val isVrRendering: Boolean
        get() = when (mediaDimension?.projectionType) {
            // NONE and EACH never count as VR; other projection types count only once their
            // renderer reports ready.
            ProjectionType.EACH, ProjectionType.NONE -> false
            else -> projectionRenderer?.isReady() == true
        }

    companion object {
        private const val TAG = "RenderView"
        /**
         * Default scale animation length in milliseconds, used for scaleAnimateDurationMs.
         */
        const val SCALE_ANIMATE_DURATION_MS = 200L
    }

}
