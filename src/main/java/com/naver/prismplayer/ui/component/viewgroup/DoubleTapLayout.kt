/*
 * A ConstraintLayout that turns double taps on its left or right half into backward or forward
 * seeks of the bound player. handleDoubleTap checks its gates, queues a signed millisecond offset
 * and starts a background AsyncTask if none is running. That task drains the queue into one summed
 * offset and hands the seek to TaskRunner. isSeekProceed holds each later batch until
 * onSeekFinished, canDoubleTap blocks taps after a seek reaches either end until onHide, and bind
 * wires UiContext streams that enable, disable or cancel seeking.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.Player2.PlayerState
import com.naver.prismplayer.thread.TaskRunner
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.ui.gesture.GestureListener
import com.naver.prismplayer.ui.utils.ViewUtils
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

class DoubleTapLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), EventListener, UiComponent, ControlListener,
    GestureListener.GestureCallback {

    private var uiContext: UiContext? = null

    /**
     * True during a seek session; the background loop keeps running while it is set, and the
     * setter fades this layout in or out (300) only when the value actually changes.
     */
    private var isDoubleTapSeekExecuting = false
        set(value) {
            if (field != value) {
                ViewUtils.fadeVisibility(this, if (value) View.VISIBLE else View.INVISIBLE, 300)
            }
            field = value
        }
    /**
     * Read by the background loop and written from other threads, so it is volatile; it is cleared
     * when a batch is dispatched, so later taps pile up in the queue instead of overlapping seeks.
     */
    @Volatile
    private var isSeekProceed = true
    @Volatile
    private var canDoubleTap = true
    /**
     * When true, a forward seek resumes a PAUSED player if auto play is on.
     */
    private var liveRealTimeAutoPlay = false

    var seekOffsetSecond = SEEK_OFFSET_SECOND
    var continuousSingleTapEnabled = true

    /**
     * Signed offsets in milliseconds, added on the tap thread and polled by the background task,
     * hence a concurrent queue.
     */
    private val doubleTapPendingQueue: ConcurrentLinkedQueue<Long> = ConcurrentLinkedQueue()
    private var doubleTapSeekAsyncTask: DoubleTapAsyncTask? = null

    private val player: Player2?
        get() = uiContext?.player

    private val leftEffect: View? by lazy { findViewById<View>(R.id.left_effect) }
    private val rightEffect: View? by lazy { findViewById<View>(R.id.right_effect) }
    /**
     * Stops the background loop so it does not outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        doubleTapSeekAsyncTask?.cancel(true)
        doubleTapSeekAsyncTask = null
    }

    /**
     * Each attribute falls back to the current field value when absent, then the TypedArray is
     * recycled.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DoubleTapLayout)
        seekOffsetSecond = ta.getInt(R.styleable.DoubleTapLayout_seekOffsetSecond, SEEK_OFFSET_SECOND)
        continuousSingleTapEnabled =
            ta.getBoolean(R.styleable.DoubleTapLayout_continuousSingleTapEnabled, continuousSingleTapEnabled)
        liveRealTimeAutoPlay = ta.getBoolean(R.styleable.DoubleTapLayout_liveRealTimeAutoPlay, liveRealTimeAutoPlay)
        ta.recycle()
    }

    private fun handleDoubleTap(x: Float, y: Float) {
        val player = this.player ?: return
        val uiContext = this.uiContext ?: return

        if (!ViewUtils.isInsideView(this, x.toInt(), y.toInt()) || !isEnabled) return
        // Live streams, unprepared players and a blocked state after hitting an end all ignore
        // taps.
        if (player.isLive || !player.isPrepared || !canDoubleTap) return
        if (uiContext.locked().value == true) return
        if (player.isPlayingAd) return

        // The side is chosen by the horizontal midpoint: with width 1080, x = 300 is below 540 and
        // seeks backward.
        if (x < width / 2f) {
            // A backward seek is pointless when not playing and already at position 0.
            if (uiContext.playerState.value != PlayerState.PLAYING && player.currentPosition == 0L) return

            // Later single taps on the left effect view re-enter with the same coordinates, each
            // queueing another step.
            if (continuousSingleTapEnabled) {
                leftEffect?.setOnClickListener {
                    handleDoubleTap(x, y)
                }
            }

            // Only the first tap of a burst starts the task; later taps just add to the queue,
            // which the running loop keeps draining.
            if (doubleTapPendingQueue.isEmpty() && !isDoubleTapSeekExecuting) {
                startDoubleTapSeek()
            }
            // With the default 10 seconds this queues -10000.
            val offset = TimeUnit.SECONDS.toMillis(-seekOffsetSecond.toLong())
            doubleTapPendingQueue.add(offset)
        } else {
            if (uiContext.playerState.value != PlayerState.PLAYING && player.currentPosition >= player.duration) return

            if (continuousSingleTapEnabled) {
                // Unlike the left side, the right effect only re-enters while a session is still
                // running.
                rightEffect?.setOnClickListener {
                    if (isDoubleTapSeekExecuting) {
                        handleDoubleTap(x, y)
                    }
                }
            }

            if (doubleTapPendingQueue.isEmpty() && !isDoubleTapSeekExecuting) {
                startDoubleTapSeek()
            }
            val offset = TimeUnit.SECONDS.toMillis(seekOffsetSecond.toLong())
            doubleTapPendingQueue.add(offset)
        }
        // Listeners are notified after the offset is queued, with the side worked out again from
        // x.
        uiContext.controlListeners.forEach {
            it.onDoubleTapAction(
                if (x < width / 2f) DoubleTapAction.LEFT else DoubleTapAction.RIGHT, x
            )
        }
        uiContext.controlListeners.forEach {
            it.onDoubleTapSeek(
                if (x < width / 2f) DoubleTapAction.LEFT else DoubleTapAction.RIGHT,
                x, seekOffsetSecond
            )
        }
    }

    private fun startDoubleTapSeek() {
        isDoubleTapSeekExecuting = true
        doubleTapSeekAsyncTask?.cancel(true)
        doubleTapSeekAsyncTask = DoubleTapAsyncTask()
        doubleTapSeekAsyncTask?.execute(null)
    }

    private fun cancelDoubleTapSeek() {
        doubleTapPendingQueue.clear()
        doubleTapSeekAsyncTask?.cancel(true)
        doubleTapSeekAsyncTask = null
        isDoubleTapSeekExecuting = false
    }

    // Sums the queued seek offsets and applies them to the player until seeking is over.
    @SuppressLint("StaticFieldLeak")
    private inner class DoubleTapAsyncTask : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            // Spins until cancelled, or until the session flag is false and the queue is empty.
            while (!isCancelled && (isDoubleTapSeekExecuting || doubleTapPendingQueue.isNotEmpty())) {
                if (doubleTapPendingQueue.isNotEmpty() && isSeekProceed) {
                    // While buffering nothing is drained, so queued taps keep adding up.
                    if (player?.state == PlayerState.BUFFERING) continue
                    var seekPosition = 0L
                    // Three left taps at 10 seconds become one seek of -30000.
                    while (doubleTapPendingQueue.isNotEmpty()) {
                        seekPosition += doubleTapPendingQueue.poll() ?: 0L
                    }
                    val player = player ?: continue
                    isSeekProceed = false
                    TaskRunner.execute {
                        // From position 5000 a sum of -30000 gives -25000, which blocks further
                        // taps and is clamped to seekTo(0).
                        val newSeekPosition = player.currentPosition + seekPosition
                        // Reaching either end blocks further double taps until onHide() is called.
                        if (newSeekPosition >= player.duration || newSeekPosition < 0) {
                            canDoubleTap = false
                        }
                        player.seekTo(
                            newSeekPosition.coerceAtLeast(0).coerceAtMost(player.duration)
                        )
                        // Resuming only follows forward seeks.
                        if (seekPosition > 0 && player.isPrepared && liveRealTimeAutoPlay
                            && uiContext?.isAutoPlay()?.value == true
                            && player.state == PlayerState.PAUSED
                        ) {
                            player.play()
                        }
                    }
                }
            }
            return null
        }
    }

    /**
     * Subscribes the layout's enabled state and session lifetime to the context's streams.
     */
    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext.also { ui ->
            ui.seekable.subscribe { isSeekable ->
                if (ui.playerState.value != PlayerState.FINISHED) {
                    // Once finished, seekable changes no longer re-enable the layout.
                    this.isEnabled = isSeekable
                }
            }
            ui.playerState.subscribe { playerState ->
                if (playerState == PlayerState.FINISHED) {
                    // Finishing playback drops queued offsets and ends the session.
                    cancelDoubleTapSeek()
                }
            }
            // An ad break notice disables the layout; it is enabled again afterwards only if still
            // seekable and not finished.
            ui.adBreakNotice.subscribe { showAdBreakNotice ->
                if (showAdBreakNotice) {
                    if (ui.seekable.value == true) {
                        this.isEnabled = false
                    }
                } else if (ui.seekable.value == true && ui.playerState.value != PlayerState.FINISHED) {
                    this.isEnabled = true
                }
            }
            // A visible overlay ends any running seek session.
            ui.overlayVisible.subscribe { visible ->
                if (visible && isDoubleTapSeekExecuting) {
                    cancelDoubleTapSeek()
                }
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        // With no context, player is null and handleDoubleTap returns at once.
        this.uiContext = null
    }

    /**
     * Ends the session and clears both gates, so taps and seeks can start again.
     */
    override fun onHide() {
        isDoubleTapSeekExecuting = false
        isSeekProceed = true
        canDoubleTap = true
    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        // Lets the background loop dispatch the next summed batch.
        isSeekProceed = true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        // During a running session with continuous single taps on, this returns false and new taps
        // come through the effect views' click listeners.
        if (!isDoubleTapSeekExecuting || !continuousSingleTapEnabled) {
            if (uiContext?.locked()?.value == true) {
                return false
            }
            handleDoubleTap(event.x, event.y)
            return super<GestureListener.GestureCallback>.onDoubleTap(event)
        }
        return false
    }

    companion object {
        /**
         * Default seek step in seconds, used when the attribute is absent.
         */
        private const val SEEK_OFFSET_SECOND = 10
    }
}
