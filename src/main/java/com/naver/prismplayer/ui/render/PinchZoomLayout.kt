/*
 * Pinch-zooms the first VideoView child found at bind time, scaling it about the gesture focus
 * point and later returning it to normal size. bind stores the UiContext and the video view.
 * onScale multiplies a running factor once a few initial events have been skipped. onScaleEnd,
 * double taps and player-state changes reset the scale, and the UiContext zooming flag is true
 * while zoomed and cleared on every reset.
 */
package com.naver.prismplayer.ui.render

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import com.naver.prismplayer.cast.CastManager
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.gesture.GestureListener
import com.naver.prismplayer.ui.utils.ViewUtils
import com.naver.prismplayer.video.VideoView

open class PinchZoomLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr), UiComponent, GestureListener.GestureCallback {
    // Number of scale events to skip before zooming starts.
    private var scaleThreshold = 5
    /**
     * Counts onScale calls that passed canZoom since the last reset; with a threshold of 5, the
     * sixth such event is the first to scale.
     */
    private var scaleCount: Int = 0
    private var videoView: VideoView? = null
    private var uiContext: UiContext? = null
    /**
     * Running product of per-event factors, for example 1.0 × 1.1 × 1.1 = 1.21; set back to 1.0 at
     * once or only when the reset animation ends.
     */
    private var currentScaleFactor = 1.0f

    /**
     * True only if a video view was found, the player has video tracks and is prepared, locked and
     * popupMode are both false, and the player is not casting; any null along the way yields
     * false.
     */
    private val canZoom: Boolean
        get() = videoView != null && uiContext?.player?.videoTracks?.isEmpty() == false &&
                uiContext?.locked()?.value == false &&
                uiContext?.player?.isPrepared == true &&
                uiContext?.popupMode?.value == false &&
                !CastManager.isCastingPlayer(uiContext?.player)

    /**
     * Clears the counter and zooming flag first, then either snaps to scale 1 or animates from the
     * current factor to 1, keeping isScaling true until the animation ends.
     */
    private fun resetScale(animate: Boolean, bounce: Boolean = false) {
        val vv = videoView ?: return
        scaleCount = 0
        uiContext?.zooming()?.value = false
        // With animations disabled, the duration is set to zero on the view itself, so the
        // animated path finishes immediately.
        if (uiContext?.isAnimationEnabled == false) {
            vv.scaleAnimateDurationMs = 0L
        }
        when {
            !animate -> {
                vv.isScaling = false
                currentScaleFactor = 1.0f
                vv.scaleX = currentScaleFactor
                vv.scaleY = currentScaleFactor
            }
            else -> {
                val resetScaleAnimation = ValueAnimator.ofFloat(currentScaleFactor, 1.0f).apply {
                    duration = vv.scaleAnimateDurationMs
                    addUpdateListener {
                        vv.scaleX = it.animatedValue as Float
                        vv.scaleY = it.animatedValue as Float
                        requestLayout()
                    }
                    if (bounce) interpolator = OvershootInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            vv.isScaling = false
                            // Until this runs, currentScaleFactor keeps its pre-reset value, so a
                            // scale event during the animation multiplies from that old value.
                            currentScaleFactor = 1.0f
                        }
                    })
                }
                resetScaleAnimation.start()
            }
        }
    }

    /**
     * Only a shrink is undone; a factor of 0.8 animates back to 1 with overshoot, while zoom-in
     * stays.
     */
    override fun onScaleEnd(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (currentScaleFactor < 1.0f) {
            resetScale(true, true)
        }
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        videoView = ViewUtils.findChildViews(this, VideoView::class.java).firstOrNull()
        // On each state emission, an unprepared player with a ready surface snaps the scale back
        // without animation.
        uiContext.playerState.subscribe {
            if ((uiContext.player?.isPrepared != true) &&
                videoView?.isSurfaceReady() == true
            ) {
                resetScale(false)
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
        this.videoView = null
    }

    /**
     * The tap is consumed only when the surface is ready, and the reset is posted to run after the
     * current event is handled.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        return if (videoView?.isSurfaceReady() == true) {
            post {
                resetScale(true)
            }
            true
        } else {
            super.onDoubleTap(event)
        }
    }

    override fun onScale(detector: ScaleGestureDetector, cumulativeScaleFactor: Float) {
        if (!canZoom) return
        // Incremented before the zoomEnabled check, so events arriving while zoom is disabled
        // still count toward the threshold.
        ++scaleCount

        if (uiContext?.zoomEnabled()?.value == true && scaleCount > scaleThreshold) {
            videoView?.let { video ->
                video.isScaling = true
                // detector.scaleFactor is the change since the previous event, so multiplying
                // accumulates the total zoom.
                currentScaleFactor *= detector.scaleFactor
                video.pivotX = detector.focusX
                video.pivotY = detector.focusY
                video.scaleX = currentScaleFactor
                video.scaleY = currentScaleFactor

                if (uiContext?.zooming()?.value == false) {
                    uiContext?.zooming()?.value = true
                }
            }
        }
    }
}
