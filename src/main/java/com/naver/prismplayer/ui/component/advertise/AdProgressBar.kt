/*
 * Draws a horizontal bar of how far the current ad has played, shown only while the stream is an
 * ad and the controller is hidden. bind subscribes to stream type and player state to show, hide
 * or reset the bar, and updateVisibility and onAdEvent do the same from controller and ad
 * callbacks. show starts a loop in which updateProgress reads the player every 500 ms, reports to
 * control listeners and sets or animates the bar, and hide stops that loop and any animation.
 * setVisibility lets canShowUi turn any requested visibility into GONE.
 */
package com.naver.prismplayer.ui.component.advertise

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.ad.ui.AdEvent2.AdEventType
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.extensions.canShowUi
import com.naver.prismplayer.ui.isRichAnimationEnabled
import com.naver.prismplayer.ui.listener.ControlListener

open class AdProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal) : ProgressBar(context, attrs, defStyleAttr), UiComponent,
        ControlListener, EventListener {
    companion object {
        private const val UPDATE_PROGRESS_TIME_INTERVAL = 500L
        private const val ANIMATION_UPDATE_DURATION_IN_MS = 400L
    }

    protected var uiContext: UiContext? = null
    /**
     * Replaced by a new set on each smooth update; stopAnimators cancels whichever set is current
     * and strips its listeners.
     */
    private var animator: AnimatorSet = AnimatorSet().setDuration(ANIMATION_UPDATE_DURATION_IN_MS)
    /**
     * True after hide, so the first update after showing jumps straight to the player position
     * instead of animating from a stale value; show clears it after that first update.
     */
    private var isInitialUpdate = true
    private var smoothProgressBar = isRichAnimationEnabled()

    private val updateProgressRunnable: Runnable = Runnable {
        updateProgress()
    }

    init {
        setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.ad_progress_drawable))
        isIndeterminate = false
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdProgressBar)
        // The smoothProgressBar attribute wins when present; otherwise the isRichAnimationEnabled
        // default stays.
        smoothProgressBar = a.getBoolean(R.styleable.AdProgressBar_smoothProgressBar, smoothProgressBar)
        a.recycle()
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        combineSubscribe(uiContext.streamType, uiContext.playerState) {
            val (pts, pss) = it
            // Any stream other than an ad hides the bar with GONE and skips the state check.
            if (pts != PlaybackTheme.AD) {
                visibility = View.GONE
                return@combineSubscribe
            }
            when (pss) {
                Player2.PlayerState.PAUSED, Player2.PlayerState.PLAYING -> {
                    // Shown only when the controller is hidden, since updateVisibility hides the
                    // bar while controls are visible; other states such as buffering leave the bar
                    // as it is.
                    uiContext.controllerVisible.value.let {
                        if (!it) {
                            show()
                        }
                    }
                }
                Player2.PlayerState.STOPPED, Player2.PlayerState.FINISHED -> {
                    resetProgress()
                    hide()
                }
                else -> {
                }
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
        hide()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hide()
    }

    protected fun resetProgress() {
        progress = 0
        secondaryProgress = 0
        // max returns to the ad duration on the next updateProgress.
        max = 0
    }

    override fun show() {
        // Calling hide first removes any pending callback and animation, so repeated show calls
        // never stack loops, and sets isInitialUpdate so this update sets values directly.
        hide()
        updateProgress()
        visibility = View.VISIBLE
        isInitialUpdate = false
    }

    // Hidden while visible is true; otherwise shown again if an ad is playing and has not finished.
    override fun updateVisibility(visible: Boolean) {
        if (visible) {
            hide()
        } else if (uiContext?.streamType?.value === PlaybackTheme.AD && uiContext?.player?.isPlayingAd == true) {
            if (uiContext?.playerState?.value === Player2.PlayerState.FINISHED) {
                hide()
            } else {
                show()
            }
        }
    }

    override fun hide() {
        // INVISIBLE keeps the bar's layout space, unlike the GONE used in bind and onAdEvent.
        isInitialUpdate = true
        visibility = View.INVISIBLE
        stopAnimators()
        removeCallbacks(updateProgressRunnable)
    }

    private fun stopAnimators() {
        animator.childAnimations.forEach {
            it.removeAllListeners()
            it.cancel()
        }
        animator.removeAllListeners()
        animator.cancel()
        clearAnimation()
    }

    // Reschedules itself until hide() removes the callback.
    protected fun updateProgress() {
        uiContext?.player?.let { player ->
            if (player.isPlayingAd && player.isPrepared) {
                uiContext?.controlListeners?.forEach {
                    it.onAdProgressUpdated(player.currentPosition, player.duration)
                }
                // Progress is in player time units, so a Long duration is truncated to Int.
                max = player.duration.toInt()
                // Animates only after the first update, when the context has not turned animation
                // off (a null context counts as on) and smoothing is set. Example: progress 3000,
                // position 3500 animates 3000 to 3500 over 400 ms, ending before the next tick at
                // 500 ms.
                if (!isInitialUpdate && uiContext?.isAnimationEnabled != false && smoothProgressBar) {
                    stopAnimators()
                    animator = AnimatorSet().setDuration(ANIMATION_UPDATE_DURATION_IN_MS)
                    animator.playTogether(
                            ObjectAnimator.ofInt(this, "progress", progress, player.currentPosition.toInt()),
                            ObjectAnimator.ofInt(this, "secondaryProgress", secondaryProgress, player.bufferedPosition.toInt())
                    )
                    animator.start()
                } else {
                    secondaryProgress = player.bufferedPosition.toInt()
                    progress = player.currentPosition.toInt()
                }
            }
        }
        // Posted even when no ad is playing, so polling continues until hide removes it.
        postDelayed(updateProgressRunnable, UPDATE_PROGRESS_TIME_INTERVAL)
    }

    override fun setVisibility(visibility: Int) {
        if (canShowUi(uiContext?.player)) {
            super.setVisibility(visibility)
        } else {
            // Whatever visibility is requested, the bar stays GONE while canShowUi is false.
            super.setVisibility(View.GONE)
        }
    }

    override fun onAdEvent(event: AdEvent2) {
        when (event.type) {
            AdEventType.LOADED -> {
                // Setting GONE does not remove a pending update callback; only hide does that.
                visibility = View.GONE
            }
            // 광고가 끝나고 컨텐츠 동영상이 재생 될때, max값 초기화를 위해 reset 한다
            AdEventType.SKIPPED, AdEventType.COMPLETED, AdEventType.CONTENT_RESUME_REQUESTED -> {
                visibility = View.GONE
                resetProgress()
            }
            else -> {
            }
        }
    }
}
