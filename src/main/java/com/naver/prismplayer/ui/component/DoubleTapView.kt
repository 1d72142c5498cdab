/*
 * Turns double taps into seeks: a tap on the left half of the view queues a backward offset of
 * seekOffsetSecond seconds, and a tap on the right half queues a forward one. Offsets go into a
 * concurrent queue. A background task adds them up and posts one combined seek, then waits for
 * onSeekFinished before it runs the next batch. The effect views play the tap animation, and when
 * it completes they call resetState to restore the flags. bind subscribes to the UiContext streams
 * to switch the view on and off and to drop queued seeks.
 */
package com.naver.prismplayer.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.thread.TaskRunner
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.gesture.GestureListener.GestureCallback
import com.naver.prismplayer.ui.utils.ViewUtils
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

/**
 * The view is a gesture callback, so it only receives double taps that a gesture detector forwards
 * to it. It is also a player event listener, and it relies on onSeekFinished to pace the seeks.
 */
class DoubleTapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), EventListener, UiComponent, GestureCallback {

    private val player: Player2?
        get() = uiContext?.player
    private var uiContext: UiContext? = null

    /**
     * Set true by startDoubleTapSeekTask and false only by resetState. While it is true the
     * background loop keeps running even when the queue is empty. It is volatile because the task
     * thread reads it.
     */
    @Volatile
    private var isDoubleTapSeekExecuting = false
    private var doubleTapSeekTask: DoubleTapSeekTask? = null

    /**
     * Holds signed millisecond offsets. With seekOffsetSecond = 10, a left tap adds -10000 and a
     * right tap adds 10000.
     */
    private val doubleTapPendingQueue = ConcurrentLinkedQueue<Long>()
    /**
     * Blocks the next batch while a posted seek is still in flight. The task clears it, and
     * onSeekFinished or resetState sets it again.
     */
    @Volatile
    private var isSeekProceed = true
    /**
     * Cleared when a combined seek would pass either end of the media. After that, taps are
     * ignored until resetState runs.
     */
    @Volatile
    private var canDoubleTap: Boolean = true

    /**
     * Also pushes the value to both effect views, so it can only be set after the layout is
     * inflated.
     */
    var seekOffsetSecond = DEFAULT_SEEK_OFFSET_SECOND
        set(value) {
            field = value
            findViewById<DoubleTapEffectView>(R.id.rightEffectView).seekOffsetSecond = value
            findViewById<DoubleTapEffectView>(R.id.leftEffectView).seekOffsetSecond = value
        }

    /**
     * When true, double taps are ignored while a seek is running. Single clicks on the active
     * effect view then call handleDoubleTap again with the first tap's coordinates.
     */
    var continuousSingleTapEnabled: Boolean = true

    var leftBackgroundImageScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
        set(value) {
            if (field != value) {
                field = value
                findViewById<DoubleTapEffectView>(R.id.leftEffectView).findViewById<ImageView>(R.id.backgroundView).scaleType = value
            }
        }

    var rightBackgroundImageScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
        set(value) {
            if (field != value) {
                field = value
                findViewById<DoubleTapEffectView>(R.id.rightEffectView).findViewById<ImageView>(R.id.backgroundView).scaleType = value
            }
        }

    init {
        // Inflation must come before the attribute reads, because the property setters look up the
        // child effect views.
        LayoutInflater.from(context).inflate(R.layout.double_tap_view, this)
        context.obtainStyledAttributes(attrs, R.styleable.DoubleTapView).apply {
            seekOffsetSecond = getInt(R.styleable.DoubleTapView_seekOffsetSecond, DEFAULT_SEEK_OFFSET_SECOND)
            continuousSingleTapEnabled = getBoolean(R.styleable.DoubleTapView_continuousSingleTapEnabled, true)
            findViewById<DoubleTapEffectView>(R.id.rightEffectView).setBackgroundDrawable(getResourceId(
                    R.styleable.DoubleTapView_rightBackground,
                    R.drawable.double_tap_right_background))
            findViewById<DoubleTapEffectView>(R.id.leftEffectView).setBackgroundDrawable(getResourceId(
                    R.styleable.DoubleTapView_leftBackground,
                    R.drawable.double_tap_left_background))
        }.recycle()
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        // Enabled follows seekability, except in FINISHED, where the current enabled state is
        // kept.
        uiContext.seekable.subscribe { isSeekable ->
            when (uiContext.playerState.value) {
                Player2.State.FINISHED -> {}
                else -> this@DoubleTapView.isEnabled = isSeekable
            }
        }
        uiContext.playerState.subscribe { playerState ->
            when (playerState) {
                Player2.State.FINISHED -> clearPendingSeeks()
                else -> {}
            }
        }
        // While an ad break notice shows, a seekable view is disabled. When the notice ends it is
        // enabled again, unless playback has finished.
        uiContext.adBreakNotice.subscribe {
            if (it) {
                if (uiContext.seekable.value == true) {
                    this@DoubleTapView.isEnabled = false
                }
            } else {
                if (uiContext.seekable.value == true) {
                    when (uiContext.playerState.value) {
                        Player2.State.FINISHED -> {}
                        else -> this@DoubleTapView.isEnabled = true
                    }
                }
            }
        }
        // If the overlay appears while a seek is running, the queued offsets and the task are
        // dropped.
        uiContext.overlayVisible.subscribe {
            if (it && isDoubleTapSeekExecuting) {
                clearPendingSeeks()
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        isSeekProceed = true
    }

    /**
     * Returning false in continuous mode leaves later taps to the effect view's click listener.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        if (isDoubleTapSeekExecuting && continuousSingleTapEnabled) return false

        handleDoubleTap(event.x, event.y)
        return super.onDoubleTap(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        doubleTapSeekTask?.cancel(true)
        doubleTapSeekTask = null
    }

    /**
     * Splits the view at half its width. With a width of 1080, areaWidth is 540, so x = 300 seeks
     * back and x = 700 seeks forward. Taps are ignored if they fall outside the view, if there is
     * no player, if the view is disabled, if canDoubleTap is false, during an ad, or if the player
     * is not prepared.
     */
    private fun handleDoubleTap(x: Float, y: Float) {
        val areaWidth = width / 2f
        if (ViewUtils.isInsideView(this, x.toInt(), y.toInt()) && player != null && isEnabled && canDoubleTap &&
                !player!!.isPlayingAd && player!!.isPrepared) {
            if (uiContext?.locked()?.value == true) return
            if (uiContext?.lockState()?.value == true) return
            if (x < areaWidth) {
                // Seeking back is pointless when playback is not running and the position is
                // already 0.
                if (uiContext?.playerState?.value != Player2.State.PLAYING && player!!.currentPosition == 0L) return
                val leftEffectView = findViewById<DoubleTapEffectView>(R.id.leftEffectView)
                leftEffectView.start()
                leftEffectView.setOnDoubleTapEffectCompleteListener {
                    resetState()
                }
                if (continuousSingleTapEnabled) {
                    leftEffectView.setOnClickListener { handleDoubleTap(x, y) }
                }
                // The task is started before the offset is enqueued. That is fine because the loop
                // also keeps running while isDoubleTapSeekExecuting is true.
                if (doubleTapPendingQueue.isEmpty() && !isDoubleTapSeekExecuting) {
                    startDoubleTapSeekTask()
                }
                doubleTapPendingQueue.add(TimeUnit.SECONDS.toMillis(-seekOffsetSecond.toLong()))
            } else {
                // Seeking forward is skipped when playback is not running and the position is at
                // or past the duration.
                if (uiContext?.playerState?.value != Player2.State.PLAYING && player!!.currentPosition >= player!!.duration) return
                val rightEffectView = findViewById<DoubleTapEffectView>(R.id.rightEffectView)
                rightEffectView.start()
                rightEffectView.setOnDoubleTapEffectCompleteListener {
                    resetState()
                }
                if (continuousSingleTapEnabled) {
                    rightEffectView.setOnClickListener { handleDoubleTap(x, y) }
                }
                if (doubleTapPendingQueue.isEmpty() && !isDoubleTapSeekExecuting) {
                    startDoubleTapSeekTask()
                }
                doubleTapPendingQueue.add(TimeUnit.SECONDS.toMillis(seekOffsetSecond.toLong()))
            }
            // The side reported to listeners uses the same half-width split as the seek.
            uiContext?.controlListeners?.forEach {
                it.onDoubleTapAction(
                        if (x < areaWidth) {
                            DoubleTapAction.LEFT
                        } else {
                            DoubleTapAction.RIGHT
                        }, x)
            }
        }
    }

    /**
     * The flag is set before execute so the new loop's condition holds from the start. Any earlier
     * task is cancelled first.
     */
    private fun startDoubleTapSeekTask() {
        isDoubleTapSeekExecuting = true
        doubleTapSeekTask?.cancel(true)
        doubleTapSeekTask = DoubleTapSeekTask().apply { execute(null) }
    }

    /**
     * Called when an effect animation completes. It reopens both gates and notifies the control
     * listeners.
     */
    private fun resetState() {
        isDoubleTapSeekExecuting = false
        isSeekProceed = true
        canDoubleTap = true
        uiContext?.controlListeners?.forEach { it.onPlaybackReset() }
    }

    /**
     * Stops the effect animations, drops all queued offsets and cancels the running task.
     */
    private fun clearPendingSeeks() {
        findViewById<DoubleTapEffectView>(R.id.leftEffectView).reset()
        findViewById<DoubleTapEffectView>(R.id.rightEffectView).reset()
        doubleTapPendingQueue.clear()
        doubleTapSeekTask?.cancel(true)
        doubleTapSeekTask = null
    }

    // Sums the queued seek offsets and applies them once the previous seek has finished.
    @SuppressLint("StaticFieldLeak")
    private inner class DoubleTapSeekTask : AsyncTask<Void, Void, Void>() {
        /**
         * The loop keeps polling while seeks are running or queued. It skips a pass while the
         * previous seek is unfinished or the player is buffering.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            while (isDoubleTapSeekExecuting || doubleTapPendingQueue.isNotEmpty()) {
                if (doubleTapPendingQueue.isEmpty().not()) {
                    if (isSeekProceed.not()) continue
                    if (player?.state == Player2.State.BUFFERING) continue
                    // Drains everything queued so far into one seek. Three right taps at 10
                    // seconds each add up to 30000.
                    var seekTo = 0L
                    while (doubleTapPendingQueue.isNotEmpty()) {
                        seekTo += doubleTapPendingQueue.poll() ?: 0L
                    }
                    player?.let { player ->
                        // Cleared before the seek is posted. onSeekFinished sets it back before
                        // the next batch can run.
                        isSeekProceed = false
                        TaskRunner.execute {
                            // For example, a position of 5000 plus an offset of -10000 gives
                            // -5000. That clears canDoubleTap, and the seek target is clamped to
                            // 0.
                            val seekedPosition = player.currentPosition + seekTo
                            // Reaching either end of the media disables further double taps until reset.
                            if ((seekedPosition >= player.duration) || (seekedPosition < 0)) {
                                canDoubleTap = false
                            }
                            player.seekTo(seekedPosition.coerceAtLeast(0).coerceAtMost(player.duration))
                        }
                    }
                }
            }
            return null
        }
    }

    companion object {
        /**
         * Used when the layout attribute gives no seek offset.
         */
        private const val DEFAULT_SEEK_OFFSET_SECOND = 10
    }
}
