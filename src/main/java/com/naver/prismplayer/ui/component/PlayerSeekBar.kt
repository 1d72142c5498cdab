/*
 * A seek bar view that shows the player's current and buffered position and turns user drags into
 * player seeks. After bind, subscriptions to uiContext's player state, seekable flag, stream type,
 * ad-break notice and overlay visibility decide whether seeking is enabled, which thumb and
 * progress drawables show, and whether the bar is visible. A runnable that reposts itself polls
 * the player on a fixed interval, reports position to control listeners, and either sets or
 * animates the bar. finishSeeking restarts that loop and stopProgressUpdates ends it. The inner
 * listener relays drag start, change and stop to control listeners and calls seekTo when a drag
 * ends.
 */
package com.naver.prismplayer.ui.component

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.control.ControlListener
import com.naver.prismplayer.ui.isRichAnimationEnabled
import com.naver.prismplayer.util.dpToPx

open class PlayerSeekBar @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attributes, defStyleAttr), UiComponent, ControlListener, EventListener {

    companion object {
        /**
         * Used as both the polling delay and the animation duration, so each smooth animation ends
         * about when the next poll arrives.
         */
        private const val UPDATE_PROGRESS_TIME_INTERVAL = 500L
        /**
         * Converted to pixels in init and applied as left and right padding only.
         */
        private const val SEEK_BAR_PADDING_DP = 12f
    }

    private var uiContext: UiContext? = null
    /**
     * Restored as the thumb whenever seekEnabled becomes true. The seekable/streamType
     * subscription replaces it, and FINISHED replaces it with the disabled thumb unless
     * finishSeekable is set.
     */
    private var currentThumbDrawable: Drawable? = ContextCompat.getDrawable(context, PlaybackTheme.CONTENT.seekBarThumbDrawableId)
    private val updateProgressRunnable: Runnable = Runnable { updateProgress() }
    /**
     * Defaults come from the CONTENT theme; init replaces these two only when the matching XML
     * attribute is present.
     */
    private var contentProgressDrawable: Drawable? = ContextCompat.getDrawable(context, PlaybackTheme.CONTENT.seekBarProgressDrawableId)
    private var contentThumbDrawable: Drawable? = ContextCompat.getDrawable(context, PlaybackTheme.CONTENT.seekBarThumbDrawableId)
    /**
     * The smoothProgressBar attribute can override this; when false, updateProgress always sets
     * progress directly.
     */
    private var smoothProgressBar: Boolean = isRichAnimationEnabled()
    /**
     * Read from XML with a default of false. When true, a FINISHED player can still be sought and
     * FINISHED leaves seeking enabled.
     */
    private var finishSeekable = false

    /**
     * Disabling during a drag ends it through onStopTrackingTouch. Because the field is already
     * false by then, no seekTo happens, though listeners may still get onSeekStopped.
     */
    var seekEnabled: Boolean = true
        set(value) {
            field = value
            if (!value && isSeeking) {
                onSeekBarChangeListener.onStopTrackingTouch(this)
            }
            thumb = if (value) currentThumbDrawable else ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_disabled)
            // Touches are consumed while seeking is disabled
            setOnTouchListener { _, _ -> !value }
        }

    /**
     * Setting true always runs onStopTrackingTouch, even with no drag active, so isSeeking is
     * cleared and no seek is made. The flag is reset to false when the overlay becomes visible.
     */
    var seekCanceled: Boolean = false
        set(value) {
            field = value
            if (value) {
                onSeekBarChangeListener.onStopTrackingTouch(this)
            }
        }

    /**
     * While true, polling still notifies listeners but leaves max and progress alone, so the thumb
     * stays under the user's finger.
     */
    var isSeeking: Boolean = false
    /**
     * False only until the first user change after a drag starts; listeners get it to tell that
     * first change from later ones.
     */
    private var isInitialProgressChanged: Boolean = false

    private val onSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Changes made by polling or the animator arrive with fromUser false and are not
            // relayed.
            if (fromUser && !seekCanceled && seekEnabled) {
                uiContext?.controlListeners?.forEach {
                    it.onSeekBarProgressChanged(this@PlayerSeekBar, progress, fromUser, isInitialProgressChanged)
                }
                isInitialProgressChanged = true
            }
        }

        override fun onStartTrackingTouch(p0: SeekBar) {
            if (!seekEnabled) {
                return
            }
            isSeeking = true
            isInitialProgressChanged = false
            // Cancels any running animation and re-reads the position; with isSeeking already
            // true, this only notifies listeners and restarts polling.
            finishSeeking()
            uiContext?.controlListeners?.forEach {
                it.onUserSeekStart()
            }
        }

        override fun onStopTrackingTouch(p0: SeekBar) {
            isSeeking = false
            isInitialProgressChanged = true
            // Clamps into 0..max, e.g. with max 60000 a progress of 61000 becomes 60000; max is
            // set from player.duration, so this value is a player position.
            val seekPosition = p0.progress.toLong().coerceAtLeast(0L).coerceAtMost(max.toLong())
            val player = uiContext?.player
            // A finished player is sought, and listeners hear onSeekStopped, only when
            // finishSeekable is set.
            if (player?.state != Player2.State.FINISHED || finishSeekable) {
                if (!seekCanceled && seekEnabled) {
                    uiContext?.player?.seekTo(seekPosition)
                }
                uiContext?.controlListeners?.forEach {
                    it.onSeekStopped()
                }
            }
        }
    }

    init {
        val horizontalPadding = resources.displayMetrics.dpToPx(SEEK_BAR_PADDING_DP)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)

        setOnSeekBarChangeListener(onSeekBarChangeListener)

        // The typed array is recycled after the attributes are read.
        context.obtainStyledAttributes(attributes, R.styleable.SeekProgressBar)
                .also {
                    if (it.hasValue(R.styleable.SeekProgressBar_contentProgressDrawable)) {
                        contentProgressDrawable = it.getDrawable(R.styleable.SeekProgressBar_contentProgressDrawable)
                    }
                    if (it.hasValue(R.styleable.SeekProgressBar_contentThumbDrawable)) {
                        contentThumbDrawable = it.getDrawable(R.styleable.SeekProgressBar_contentThumbDrawable)
                    }
                    finishSeekable = it.getBoolean(R.styleable.SeekProgressBar_finishSeekable, false)
                    smoothProgressBar = it.getBoolean(R.styleable.SeekProgressBar_smoothProgressBar, smoothProgressBar)
                }
                .recycle()
    }

    private var animator: AnimatorSet = AnimatorSet()
    /**
     * True after stopProgressUpdates and false after finishSeeking, so the first update after a
     * restart jumps straight to the value instead of animating from a stale one.
     */
    private var isInitialUpdate: Boolean = true

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe {
            when (it) {
                Player2.State.FINISHED -> {
                    // Ends any drag without seeking and blocks further user seeks until the
                    // overlay is shown again.
                    seekCanceled = true
                    stopProgressUpdates()
                    progress = max
                    // Only an OUT_STREAM_AD stream gets its own progress drawable here; every
                    // other stream type uses contentProgressDrawable.
                    progressDrawable = if (uiContext.streamType.value == PlaybackTheme.OUT_STREAM_AD) ContextCompat.getDrawable(context, uiContext.streamType.value.seekBarProgressDrawableId)
                    else contentProgressDrawable
                    if (!finishSeekable) {
                        seekEnabled = false
                        currentThumbDrawable = ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_disabled)
                        thumb = currentThumbDrawable
                    }
                }
                Player2.State.STOPPED, Player2.State.ERROR -> {
                    seekCanceled = true
                }
                else -> {
                }
            }
        }

        // it.first is the seekable flag and it.second the stream type. Emissions are skipped while
        // FINISHED so the finished drawables and disabled state are kept.
        uiContext.seekable.combineSubscribe(uiContext.streamType) {
            if (uiContext.playerState.value == Player2.State.FINISHED) {
                return@combineSubscribe
            }
            currentThumbDrawable = if (it.second == PlaybackTheme.CONTENT) contentThumbDrawable
            else ContextCompat.getDrawable(context, if (it.first) it.second.seekBarThumbDrawableId else R.drawable.seek_bar_thumb_disabled)
            progressDrawable = if (it.second == PlaybackTheme.CONTENT) contentProgressDrawable
            else ContextCompat.getDrawable(context, it.second.seekBarProgressDrawableId)
            seekEnabled = it.first
            // An AD stream is always visible but never seekable. A non-seekable bar is hidden only
            // when not locked; otherwise its visibility is left unchanged.
            if (it.second == PlaybackTheme.AD) {
                seekEnabled = false
                visibility = VISIBLE
            } else if (!it.first && !uiContext.locked.value && it.second != PlaybackTheme.AD) {
                visibility = INVISIBLE
            } else if (it.first) {
                visibility = VISIBLE
            }
        }

        // Applies only when seekable, not FINISHED and not an AD stream: seeking is off while the
        // notice is up and back on when it clears.
        uiContext.adBreakNotice.subscribe {
            if (uiContext.seekable.value) {
                val player = uiContext.player
                if (player?.state == Player2.State.FINISHED) {
                    return@subscribe
                } else if (uiContext.streamType.value == PlaybackTheme.AD) {
                    return@subscribe
                } else {
                    seekEnabled = !it
                }
            }
        }

        uiContext.overlayVisible.subscribe {
            if (it) {
                if (uiContext.streamType.value != PlaybackTheme.AD && uiContext.seekable.value) {
                    val player = uiContext.player
                    if (player?.isLive == true && !uiContext.adBreakNotice.value) {
                        seekEnabled = true
                    }
                }
                // Showing the overlay clears any earlier cancel and restarts polling; hiding it
                // stops polling.
                seekCanceled = false
                finishSeeking()
            } else {
                stopProgressUpdates()
            }
        }

        uiContext.streamType.subscribe {
            // Any stream type emission during a drag ends it, which can seek to the dragged
            // position.
            if (this.isSeeking) onSeekBarChangeListener.onStopTrackingTouch(this)
        }
    }

    override fun unbind(uiContext: UiContext) {
        // Ends any drag without a seek before the context is dropped.
        seekCanceled = true
        this.uiContext = null
    }

    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        // Seeking stays off until another path enables it, such as a seekable change or the
        // overlay showing for a live stream.
        seekEnabled = false
        stopProgressUpdates()
    }

    override fun onPlayerUiShown() {
        val player = uiContext?.player
        if (player?.isLive == true) {
            seekEnabled = true
        }
        // Polling keeps running only while the overlay is visible.
        if (uiContext?.overlayVisible?.value == true) {
            return
        } else {
            stopProgressUpdates()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the pending runnable so polling does not continue once the view is off the
        // window.
        stopProgressUpdates()
    }

    /**
     * The order matters: stopping first sets isInitialUpdate to true, so this update jumps
     * straight to the value; clearing the flag afterwards lets later polls animate.
     */
    private fun finishSeeking() {
        stopProgressUpdates()
        updateProgress()
        isInitialUpdate = false
    }

    private fun stopProgressUpdates() {
        isInitialUpdate = true
        animator.cancel()
        removeCallbacks(updateProgressRunnable)
    }

    private fun updateProgress() {
        uiContext?.player?.let { player ->
            if (player.duration < 0 && !player.isLive) {
                postDelayed(updateProgressRunnable, UPDATE_PROGRESS_TIME_INTERVAL)
                return
            }
            uiContext?.controlListeners?.forEach {
                it.onUpdateSeekBar(player.currentPosition, player.duration)
            }
            if (!isSeeking) {
                max = player.duration.toInt()
                // Jumps directly on the first update after a restart, when uiContext forbids
                // animation, or when smooth progress is off; otherwise it animates both values
                // over one interval.
                if (isInitialUpdate || uiContext?.canAnimateProgress() == false || !smoothProgressBar) {
                    secondaryProgress = player.bufferedPosition.toInt()
                    progress = player.currentPosition.toInt()
                } else {
                    // Each update replaces the animator, so stopProgressUpdates cancels only the
                    // latest one; the property names resolve to setProgress and
                    // setSecondaryProgress.
                    animator = AnimatorSet().apply {
                        playTogether(
                                ObjectAnimator.ofInt(this@PlayerSeekBar, "progress", player.currentPosition.toInt()),
                                ObjectAnimator.ofInt(this@PlayerSeekBar, "secondaryProgress", player.bufferedPosition.toInt())
                        )
                        duration = UPDATE_PROGRESS_TIME_INTERVAL
                        start()
                    }
                }
            }
        }
        // Reposts on every run, including when uiContext or its player is null, so the loop lasts
        // until stopProgressUpdates or detach.
        postDelayed(updateProgressRunnable, UPDATE_PROGRESS_TIME_INTERVAL)
    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        // Only a visible bar restarts polling, which jumps it to the post-seek position.
        if (visibility == View.VISIBLE) {
            finishSeeking()
        }
    }
}
