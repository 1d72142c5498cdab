/*
 * Implements a pinch-to-zoom mode for the player's video. When a spreading scale gesture starts
 * during playback, onScale either moves playback into a new VideoView added to the activity's
 * content view above a dimming layer (borderless mode) or scales the inline VideoView in place.
 * While zoomed, further scaling resizes the view, and two-finger moves in onMultiTouch drag it.
 * onScaleEnd, focus loss, player state or stream changes, and unbind all go through resetZoom,
 * which runs finishZoom and then resetState. isZooming is shared state: changing it updates the
 * UiContext zooming value and tells every ancestor whether it may intercept touches. bind must run
 * first, because onScale reads uiContext and the views that bind finds.
 */
package com.naver.prismplayer.ui.render

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import com.naver.prismplayer.cast.CastManager
import com.naver.prismplayer.playback.isPlaybackState
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.gesture.GestureListener
import com.naver.prismplayer.ui.isHoverZoomEnabled
import com.naver.prismplayer.ui.utils.animateVisibility
import com.naver.prismplayer.ui.utils.findActivity
import com.naver.prismplayer.ui.utils.findViewsByType
import com.naver.prismplayer.video.VideoView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Receives scale and multi-touch callbacks as a GestureCallback and is bound to a player UI as a
 * UiComponent.
 */
class HoverZoomLayout @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributes, defStyleAttr), UiComponent, GestureListener.GestureCallback {
    /**
     * Reused buffer for getLocationOnScreen, so starting a zoom does not allocate an array.
     */
    private val screenLocation = IntArray(2)
    private val rect = Rect()
    /**
     * The position that resetZoom returns the zoomed view to. In borderless mode it is relative to
     * the content view; in inline mode it is the inline view's own x and y.
     */
    private var initialLocation = 0f to 0f
    private var contentView: ViewGroup? = null
    /**
     * Upper clamp for the scale applied in onScale. The lower clamp is SCALE_FACTOR_MIN.
     */
    var maxScaleFactor: Float = SCALE_FACTOR_MAX
    /**
     * Read when a zoom starts and again in finishZoom, so both calls must see the same value.
     */
    var isBorderless = true
    /**
     * Zero selects the non-animated branch in resetZoom.
     */
    private var animateDuration = HOVER_ZOOM_ANIMATE_DURATION
    private var dx = 0f
    private var dy = 0f
    /**
     * NaN means no earlier pointer sample exists yet. The first ACTION_MOVE after a reset only
     * records the position and moves nothing.
     */
    private var lastX = Float.NaN
    private var lastY = Float.NaN

    /**
     * Dimming layer whose alpha follows the scale minus one. It is added to the content view once
     * and kept there.
     */
    private val dimmedView = View(context)

    /**
     * The view currently being transformed. It is null whenever no zoom is active, which makes
     * resetZoom a no-op.
     */
    private var hoverVideoView: VideoView? = null
    private var currentVideoView: VideoView? = null
    private var uiContext: UiContext? = null
    private var animatorSet: AnimatorSet? = null
    private var viewCache: HashMap<Int, View>? = null

    init {
        val ta = context.obtainStyledAttributes(attributes, R.styleable.HoverZoomLayout)

        maxScaleFactor = ta.getFloat(R.styleable.HoverZoomLayout_maxScaleFactor, SCALE_FACTOR_MAX)
        isBorderless = ta.getBoolean(R.styleable.HoverZoomLayout_borderless, true)
        dimmedView.setBackgroundColor(ta.getColor(R.styleable.HoverZoomLayout_dimmedColor, Color.parseColor("#B3000000")))
        dimmedView.alpha = 0f

        ta.recycle()
    }

    /**
     * Recurses up the whole ancestor chain so that no scrolling container above this layout takes
     * over the gesture while zoomed.
     */
    private fun dispatchDisallowIntercept(parent: ViewParent, disallow: Boolean) {
        parent.requestDisallowInterceptTouchEvent(disallow)
        if (parent.parent != null)
            dispatchDisallowIntercept(parent.parent, disallow)
    }

    private fun finishZoom() {
        // The player swap applies only to a borderless zoom that is still active. An active inline
        // zoom is restored in place, and handlers are notified in either mode.
        if (isZooming && isBorderless) {
            // The player goes back from the temporary view to the inline view, which becomes
            // visible again.
            hoverVideoView?.releasePlayer()
            hoverVideoView?.animateVisibility(View.GONE, animateDuration)
            currentVideoView?.animateVisibility(View.VISIBLE, animateDuration)
            currentVideoView?.bindPlayer(uiContext?.player)
        } else if (isZooming) {
            hoverVideoView?.scaleX = 1f
            hoverVideoView?.scaleY = 1f
            hoverVideoView?.x = initialLocation.first
            hoverVideoView?.y = initialLocation.second
        }
        if (isZooming) {
            uiContext?.gestureHandlers?.forEach { component ->
                component.onHoverZoomChanged(false)
            }
        }
        // Runs even when no zoom was active, so every exit path ends in the same cleared state.
        resetState()
    }

    /**
     * Clears the zoom state. Setting isZooming to false fires ZoomingObserver, which re-enables
     * touch interception in the ancestors.
     */
    private fun resetState() {
        currentVideoView?.visibility = View.VISIBLE
        dimmedView.alpha = 0f
        isZooming = false
        animatorSet = null
        hoverVideoView = null
    }

    private fun resetGesture() {
        dx = 0f
        dy = 0f
        lastX = Float.NaN
        lastY = Float.NaN
    }

    /**
     * Animates back only when asked to and a zoom is active. Otherwise it finishes at once and
     * leaves the current scale and position to finishZoom.
     */
    private fun resetZoom(animate: Boolean) {
        if (hoverVideoView == null) {
            return
        }

        if (animate && isZooming) {
            if (animateDuration > 0) {
                animatorSet = AnimatorSet()
                        .setDuration(animateDuration)
                        .apply {
                            ArrayList<Animator>(3).also { animators ->
                                animators += ValueAnimator.ofFloat(hoverVideoView!!.scaleY, 1f).apply {
                                    addUpdateListener {
                                        hoverVideoView?.scaleX = it.animatedValue as Float
                                        hoverVideoView?.scaleY = it.animatedValue as Float
                                        dimmedView.alpha = it.animatedValue as Float - 1
                                    }
                                }

                                animators += ValueAnimator.ofFloat(hoverVideoView!!.x, initialLocation.first).apply {
                                    addUpdateListener {
                                        hoverVideoView?.x = it.animatedValue as Float
                                    }
                                }

                                animators += ValueAnimator.ofFloat(hoverVideoView!!.y, initialLocation.second).apply {
                                    addUpdateListener {
                                        hoverVideoView?.y = it.animatedValue as Float
                                    }
                                }

                                playTogether(animators)

                                // Both a normal end and a cancel finish the zoom, so the view is
                                // never left half-restored.
                                addListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator?) {
                                        finishZoom()
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {
                                        finishZoom()
                                    }
                                })

                                start()
                            }
                        }
            } else {
                hoverVideoView?.scaleX = 1f
                hoverVideoView?.scaleY = 1f
                dimmedView.alpha = 1f
                hoverVideoView?.x = initialLocation.first
                hoverVideoView?.y = initialLocation.second
                finishZoom()
            }
        } else {
            finishZoom()
        }

    }

    override fun onScaleEnd(detector: ScaleGestureDetector, scaleFactor: Float) {
        // Animates back only during playback. In any other player state the zoom ends instantly.
        resetZoom(uiContext?.player?.state?.isPlaybackState ?: false)
    }

    override fun bind(ui: UiContext) {
        this.uiContext = ui
        resetState()
        // When UI animations are disabled, the duration is 0, and resetZoom skips the animator.
        animateDuration = if (ui.isAnimationEnabled) HOVER_ZOOM_ANIMATE_DURATION else 0L
        // The first VideoView inside this layout is the one that gets zoomed. If there is none,
        // onScale never starts a zoom.
        currentVideoView = findViewsByType<VideoView>().firstOrNull()
        // The activity's root content view hosts the dim layer and the temporary view. If no
        // activity is found, it stays null and zooming cannot start.
        contentView = findActivity()?.findViewById(android.R.id.content)

        // Leaving a playback state ends the zoom without animation.
        ui.playerState.subscribe {
            if (ui.player?.state?.isPlaybackState != true && isZooming) {
                resetZoom(false)
            }
        }

        // An ad stream also ends the zoom at once.
        ui.streamType.subscribe {
            if (it == StreamType.AD && isZooming) {
                resetZoom(false)
            }
        }
    }

    override fun unbind(ui: UiContext) {
        resetZoom(false)
        this.uiContext = null
        currentVideoView = null
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        if (!hasWindowFocus) {
            resetZoom(false)
        }
    }

    override fun onMultiTouch(ev: MotionEvent) {
        // Dragging is tracked only during an active zoom with at least two pointers during
        // playback. Any other event clears the tracking state.
        if (isZooming && ev.pointerCount >= 2 && uiContext?.player?.state?.isPlaybackState == true && hoverVideoView != null) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    resetGesture()
                    lastX = ev.rawX
                    lastY = ev.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = ev.rawX
                    val y = ev.rawY
                    if (!lastX.isNaN() && !lastY.isNaN()) {
                        // Raw screen coordinates are used. For example, lastX 100 and x 112 move
                        // the view 12 px right.
                        dx += x - lastX
                        dy += y - lastY
                    }
                    lastX = x
                    lastY = y

                    // The offset is applied and cleared on each move, so dx and dy never carry
                    // motion over to the next event.
                    hoverVideoView!!.x += dx
                    hoverVideoView!!.y += dy
                    dx = 0f
                    dy = 0f
                }

                MotionEvent.ACTION_UP -> {
                    resetGesture()
                }
            }
        } else {
            resetGesture()
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Each guard below rejects the gesture: hover zoom disabled, reset animation running, not in
     * playback, ad playing, casting, gallery mode off, or the related list shown.
     */
    override fun onScale(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (!isHoverZoomEnabled()) {
            return
        }

        if (animatorSet?.isStarted == true) {
            return
        }

        if (uiContext?.player?.state?.isPlaybackState != true) {
            return
        }
        if (uiContext?.player?.isPlayingAd == true) {
            return
        }
        if (CastManager.isCastingPlayer(uiContext?.player)) {
            return
        }
        // Only an explicit false blocks the gesture. A null gallery-mode value lets it through.
        if (uiContext?.isGalleryMode?.value == false) {
            return
        }
        if (uiContext?.relatedListShown()?.value == true) {
            return
        }

        if (isZooming) {
            animatorSet?.cancel()

            // Clamped to the range from SCALE_FACTOR_MIN to maxScaleFactor. With the default
            // maximum, 4.2 becomes 3.0 and 0.7 becomes 1.0.
            hoverVideoView?.scaleX = cumulativeScaleFactor.coerceAtLeast(SCALE_FACTOR_MIN).coerceAtMost(maxScaleFactor)
            hoverVideoView?.scaleY = cumulativeScaleFactor.coerceAtLeast(SCALE_FACTOR_MIN).coerceAtMost(maxScaleFactor)
            // Uses the unclamped factor, so 1.6 gives a dim alpha of 0.6.
            dimmedView.alpha = cumulativeScaleFactor - 1
        } else if (detector.scaleFactor < 1 || currentVideoView == null || contentView == null) {
        } else {
            isZooming = true

            // Subtracting the visible frame's origin from the screen position gives coordinates
            // inside the content view. For example, screen y 300 with frame top 80 gives 220. Only
            // y is clamped to 0.
            currentVideoView?.renderView?.getLocationOnScreen(screenLocation)
            contentView?.getWindowVisibleDisplayFrame(rect)

            if (isBorderless) {
                initialLocation = (screenLocation[0].toFloat() - rect.left) to
                    (screenLocation[1].toFloat() - rect.top).coerceAtLeast(0f)
                if (dimmedView.parent == null) {
                    contentView?.addView(dimmedView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                // The inline view gives up the player and turns INVISIBLE. Unlike GONE, INVISIBLE
                // keeps its layout space.
                currentVideoView?.releasePlayer()
                currentVideoView?.animateVisibility(View.INVISIBLE, animateDuration)

                hoverVideoView = VideoView(context).apply {
                    bindPlayer(uiContext?.player)
                    scaleMode = currentVideoView?.scaleMode ?: 0
                    rotationDegree = currentVideoView?.rotationDegree ?: 0
                    // The width-to-height ratio of the video. An unknown size or zero height falls
                    // back to 0.5, which counts as portrait, so the video is pinned to the top. A
                    // 1920x1080 video gives 1.78 and keeps the inline view's gravity.
                    val ratio = uiContext?.videoSize?.value?.let { (w, h) -> if (h > 0) w / h.toFloat() else null } ?: 0.5f
                    renderViewGravity = if (ratio >= 1.0f) {
                        currentVideoView?.renderViewGravity ?: Gravity.CENTER
                    } else {
                        Gravity.TOP
                    }
                    x = initialLocation.first
                    y = initialLocation.second
                    // The temporary view gets the inline view's current size, so it covers the
                    // inline view exactly before scaling.
                    contentView?.addView(this, FrameLayout.LayoutParams(currentVideoView?.currentWidth ?: 0, currentVideoView?.currentHeight
                            ?: 0))
                }
            } else {
                // Non-borderless zoom transforms the inline view itself, so finishZoom skips the
                // player swap and only restores the scale and position.
                initialLocation = currentVideoView!!.x to currentVideoView!!.y
                hoverVideoView = currentVideoView
            }
            // Handlers are told that a zoom started. finishZoom sends the matching false.
            uiContext?.gestureHandlers?.forEach { component ->
                component.onHoverZoomChanged(true)
            }

        }
    }

    /**
     * Creates the cache on first use. A later call with the same id returns the stored view
     * without searching the hierarchy again.
     */
    fun findCachedViewById(viewId: Int): View? =
            (viewCache ?: HashMap<Int, View>().also {
                viewCache = it
            }).let {
                it[viewId] ?: findViewById<View>(viewId).also { view ->
                    it[viewId] = view
                }
            }

    companion object {
        const val HOVER_ZOOM_ANIMATE_DURATION = 200L
        const val SCALE_FACTOR_MIN = 1.0f
        const val SCALE_FACTOR_MAX = 3.0f
    }

    /**
     * Keeps the UiContext zooming value in step with isZooming, writing it only when it differs.
     * Every change also updates whether the ancestors may intercept touches.
     */
    private inner class ZoomingObserver(initialValue: Boolean)
        : ObservableProperty<Boolean>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            val observableBoolean = uiContext?.zooming()
            if (uiContext == null || observableBoolean == null || observableBoolean.value != newValue) {
                uiContext?.zooming()?.value = newValue
            }
            dispatchDisallowIntercept(parent, newValue)
        }
    }

    /**
     * Backed by ZoomingObserver, so every assignment has the side effects described there.
     */
    private var isZooming: Boolean by ZoomingObserver(false)
}
