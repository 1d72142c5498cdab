/*
 * A ProgressBar that, once bound to a UiContext, polls the player every 500 ms, sends current
 * position and duration to the context's control listeners, and shows playback and buffered
 * positions as progress and secondary progress. The loop reposts itself from updateProgress, so
 * stopUpdating has to cancel both the running animator and the pending runnable. The subscriptions
 * made in bind drive the loop: stream-type changes reset the bar and restart polling, popup mode
 * starts or stops it, and the FINISHED state stops it and fills the bar.
 */
package com.naver.prismplayer.ui.component

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.util.subscribe

/**
 * 전체적인 재생 진행 상황를 나타내는 프로그래스바.
 */
class PlaybackProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr),
        UiComponent,
        ControlListener,
        EventListener {

    private var uiContext: UiContext? = null
    private var animator: AnimatorSet = AnimatorSet()
    /**
     * True right after stopUpdating, so the first updateProgress of a restart sets values directly
     * instead of animating from stale ones.
     */
    private var isInitialUpdate: Boolean = true

    companion object {
        private const val UPDATE_PROGRESS_TIME_INTERVAL = 500L
    }

    /**
     * Stopping first removes any pending runnable, so only one polling loop runs. The synchronous
     * update then snaps to the player's values, and later ticks animate.
     */
    private fun restartUpdating() {
        stopUpdating()
        updateProgress()
        isInitialUpdate = false
    }

    private fun stopUpdating() {
        isInitialUpdate = true

        animator.cancel()
        removeCallbacks(updateProgressRunnable)
    }

    private val updateProgressRunnable = Runnable {
        updateProgress()
    }

    private fun updateProgress() {
        uiContext?.let { context ->
            val player = context.player
            if (player != null) {
                val duration = player.duration
                // When duration is negative on a non-live stream, nothing is drawn, but the tick
                // is still reposted below.
                if (duration >= 0L || context.isLive.value) {
                    context.controlListeners?.forEach {
                        it.onUpdateSeekBar(player.currentPosition, player.duration)
                    }

                    // Values are milliseconds truncated to Int, e.g. a 90000 ms duration gives max
                    // 90000, and a 45000 ms position then fills half the bar.
                    max = player.duration.toInt()

                    if (!isInitialUpdate) {
                        // Animate unless the ui context has animations turned off
                        if (uiContext?.isAnimated != false) {
                            // A fresh 500 ms animation per tick spans exactly one polling
                            // interval; keeping it in animator lets stopUpdating cancel it.
                            val newAnimator = AnimatorSet()
                            newAnimator.playTogether(
                                    ObjectAnimator.ofInt(
                                            this,
                                            "progress",
                                            player.currentPosition.toInt()
                                    ),
                                    ObjectAnimator.ofInt(
                                            this,
                                            "secondaryProgress",
                                            player.bufferedPosition.toInt()
                                    )
                            )
                            newAnimator.duration = 500L
                            newAnimator.start()
                            animator = newAnimator
                        } else {
                            secondaryProgress = player.bufferedPosition.toInt()
                            progress = player.currentPosition.toInt()
                        }
                    } else {
                        secondaryProgress = player.bufferedPosition.toInt()
                        progress = player.currentPosition.toInt()
                    }
                }
            }
        }
        // Reposted even when no context or player is present, so polling continues until
        // stopUpdating removes the callback.
        postDelayed(updateProgressRunnable, UPDATE_PROGRESS_TIME_INTERVAL)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopUpdating()
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe {
            if(it == Player2.PlayerState.FINISHED) {
                stopUpdating()

                // Fills the bar at the end; an ad stream type takes the content drawable instead
                // of its own.
                progress = max
                progressDrawable = ContextCompat.getDrawable(
                    context,
                    if(uiContext.streamType.value == PlaybackTheme.AD)
                        PlaybackTheme.CONTENT.seekBarProgressDrawableId
                    else
                        uiContext.streamType.value.seekBarProgressDrawableId
                )
            }
        }

        uiContext.streamType.subscribe {
            // After playback finishes, stream-type changes are ignored, so the filled bar is not
            // reset to zero.
            if(uiContext.playerState.value == Player2.PlayerState.FINISHED)
                return@subscribe

            progressDrawable = ContextCompat.getDrawable(
                context,
                it.seekBarProgressDrawableId
            )

            secondaryProgress = 0
            progress = 0
            restartUpdating()
        }

        uiContext.popupMode.subscribe {
            if (it) {
                restartUpdating()
            } else {
                stopUpdating()
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        // With no context, updateProgress draws nothing but keeps reposting until stopUpdating
        // runs, for example on detach.
        this.uiContext = null
    }
}
