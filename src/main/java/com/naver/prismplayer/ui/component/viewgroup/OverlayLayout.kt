/*
 * Shows and hides the player's control overlay in response to a bound UiContext, touch gestures,
 * key presses and ad events. bind subscribes to the context's state streams, and those streams,
 * the gesture callbacks and the key handler all end in show or hide. Both of those animate the
 * view, write overlayVisible and notify the context's control listeners. While the player is
 * PLAYING, a delayed runnable auto-hides the overlay after a timeout. The isSeeking flag, set and
 * cleared by the seek callbacks, holds that auto-hide off during a user seek.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.cast.CastEvent
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.metadata.Metadata2
import com.naver.prismplayer.player.quality.AutoVideoQuality
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.isPlaybackState
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.ui.FinishBehavior
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar
import com.naver.prismplayer.ui.systemui.ControlAction
import com.naver.prismplayer.ui.systemui.KeyActionMapper
import com.naver.prismplayer.ui.extensions.canShowUi
import com.naver.prismplayer.ui.utils.ViewUtils
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.ui.gesture.GestureListener
import com.naver.prismplayer.ui.listener.NextButtonType
import com.naver.prismplayer.ui.listener.ReplyButtonType

/**
 * Acts as a UI component, control listener, gesture callback and player event listener at once.
 * Most overrides only pass to the interface defaults, and the ones with their own bodies drive the
 * overlay's visibility.
 */
open class OverlayLayout @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr), UiComponent, ControlListener, GestureListener.GestureCallback,
    EventListener {

    companion object {
        private const val TAG = "OverlayLayout"
        /**
         * Delay from the latest scheduleHide call to the auto-hide check; a touch at time t pushes
         * the earliest auto-hide to t + 3000 ms.
         */
        private const val DEFAULT_SHOW_TIMEOUT_MS = 3000L
    }

    /**
     * Set by bind and cleared by unbind; every use goes through safe calls, so steps that need the
     * context do nothing while it is null.
     */
    private var uiContext: UiContext? = null
    /**
     * True from onUserSeekStart until onSeekStopped.
     */
    private var isSeeking = false
    /**
     * Read fresh on each access, so it is null whenever no context is bound.
     */
    private val player: Player? get() = uiContext?.player
    /**
     * Hides the overlay at once when canShowUi rejects the player, then returns that check's
     * result so callers can skip showing.
     */
    private fun checkPlayer(): Boolean {
        if (!canShowUi(player)) hide(false)
        return canShowUi(player)
    }

    /**
     * The removal first leaves at most one pending hide, so repeated calls push the deadline back
     * instead of stacking timers.
     */
    private fun scheduleHide() {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, DEFAULT_SHOW_TIMEOUT_MS)
    }

    // Auto-hides the visible controls while playing, unless the user is seeking.
    private val hideRunnable = Runnable {
        if (player?.state == Player.State.PLAYING
            && uiContext?.overlayVisible?.value == true
            && !isSeeking
        ) {
            hide(true)
        }
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        // A change of stream type rechecks whether the overlay may be shown at all.
        uiContext.streamType.subscribe { checkPlayer() }
        // FINISHED shows without auto-hide so the end-state controls stay up, and PLAYING and
        // PAUSED restart the timer, though hideRunnable only acts while PLAYING. checkPlayer runs
        // after the mapping, so it can still hide an overlay just shown for FINISHED.
        uiContext.playerState.subscribe {
            when (it) {
                Player.State.LOADING -> hide(false)
                Player.State.FINISHED -> show(false, false)
                Player.State.PLAYING,
                Player.State.PAUSED -> scheduleHide()
                else -> {
                }
            }
            checkPlayer()
        }
        uiContext.videoRequested.subscribe {
            if (it) {
                hide(false)
            }
        }
        // The related list and popup mode hide the overlay only while the player is in a playback
        // state; in other states the overlay is left as it is.
        uiContext.relatedListShown().subscribe {
            if (it) {
                if (player?.state?.isPlaybackState == true) {
                    hide(false)
                }
            }
        }
        uiContext.popupMode.subscribe {
            if (it) {
                if (player?.state?.isPlaybackState == true) {
                    hide(false)
                }
            }
        }
        // Zooming always hides the overlay, whatever the player state.
        uiContext.zooming().subscribe {
            if (it) {
                hide(false)
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        // Must run before uiContext is cleared. hide() resets overlayVisible and notifies the
        // control listeners through uiContext, and with a null context those calls do nothing.
        hide(false)
        this.uiContext = null
    }

    override fun onUserSeekStart() {
        // Setting isSeeking blocks hideRunnable, so the controls shown here stay up until
        // onSeekStopped clears the flag.
        isSeeking = true
        show(false, false)
    }

    override fun setControlsVisible(visible: Boolean) {
        super.setControlsVisible(visible)
    }

    override fun onUiEvent(view: View, eventType: Int) {
        super.onUiEvent(view, eventType)
    }

    override fun onSeekBarProgressChanged(seekBar: SeekBar, progress: Int, fromTouch: Boolean, fromUser: Boolean) {
        super.onSeekBarProgressChanged(seekBar, progress, fromTouch, fromUser)
    }

    override fun onDrawingSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar, progress: Int, fromUser: Boolean) {
        super.onDrawingSeekProgressChanged(drawingSeekBar, progress, fromUser)
    }

    override fun onFinishBehavior(finishBehavior: FinishBehavior) {
        super.onFinishBehavior(finishBehavior)
    }

    /**
     * Restarts the full timeout from the end of the seek, so the controls stay up for 3000 ms
     * after the user lets go rather than vanishing at once.
     */
    override fun onSeekStopped() {
        scheduleHide()
        isSeeking = false
    }

    override fun onPositionChanged(currentPosition: Long, bufferedPosition: Long) {
        super.onPositionChanged(currentPosition, bufferedPosition)
    }

    override fun updateVisibility(visible: Boolean) {
        super.updateVisibility(visible)
    }

    override fun showNextButton(show: Boolean, nextButtonType: NextButtonType) {
        super.showNextButton(show, nextButtonType)
    }

    override fun showReplyButton(show: Boolean, replyButtonType: ReplyButtonType) {
        super.showReplyButton(show, replyButtonType)
    }

    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, distance: Float, factor: Int) {
        super.onDoubleTapAction(doubleTapAction, distance, factor)
    }

    override fun onCastEvent(castEvent: CastEvent) {
        super.onCastEvent(castEvent)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector, width: Float) {
        super.onScaleBegin(detector, width)
    }

    /**
     * Unlike the three-argument overload above, which keeps the default, this double-tap callback
     * hides the overlay at once.
     */
    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        hide(false)
    }

    override fun onUp(event: MotionEvent) {
        super.onUp(event)
    }

    override fun onScale(detector: ScaleGestureDetector, factor: Float) {
        super.onScale(detector, factor)
    }

    /**
     * Only the start of a hover zoom hides the overlay; its end shows nothing.
     */
    override fun onHoverZoomChanged(isZooming: Boolean) {
        if (isZooming) {
            hide(false)
        }
    }

    /**
     * Cancels any pending auto-hide first so it cannot fire after this call. The animation
     * duration is 0 when animate is false or no context is bound.
     */
    open fun hide(animate: Boolean) {
        Logger.e(TAG, "hide: animate = $animate")
        removeCallbacks(hideRunnable)
        uiContext?.isAnimated = animate
        ViewUtils.animateHide(
            this,
            View.INVISIBLE,
            if (uiContext?.isAnimated == true) uiContext?.animationDuration ?: 0L else 0L
        ) {
            // Listeners learn of the hide only when the animation ends. overlayVisible below is
            // set to false at once.
            uiContext?.controlListeners?.forEach { it.setControlsVisible(false) }
        }
        uiContext?.overlayVisible?.value = false
    }

    /**
     * Returns early, after checkPlayer has hidden the overlay, when the player cannot show UI.
     * autoHide true starts the timeout, and false cancels any pending one so the overlay stays
     * until something calls hide. Listeners are told at once, not after the animation as in hide.
     * JvmOverloads gives Java callers show(animate).
     */
    @JvmOverloads
    open fun show(animate: Boolean, autoHide: Boolean = true) {
        if (!checkPlayer()) return

        Logger.e(TAG, "show: animate = $animate")
        if (autoHide) {
            scheduleHide()
        } else {
            removeCallbacks(hideRunnable)
        }

        uiContext?.isAnimated = animate
        ViewUtils.animateShow(
            this,
            View.VISIBLE,
            if (uiContext?.isAnimated == true) uiContext?.animationDuration ?: 0L else 0L
        )
        uiContext?.overlayVisible?.value = true
        uiContext?.controlListeners?.forEach { it.setControlsVisible(true) }
    }

    /**
     * Content pause and resume requests, skipped ads and completed ads hide the overlay; all other
     * ad events leave it as it is.
     */
    override fun onAdEvent(event: AdEvent2) {
        when (event.type) {
            AdEvent2.AdEventType.CONTENT_PAUSE_REQUESTED,
            AdEvent2.AdEventType.CONTENT_RESUME_REQUESTED,
            AdEvent2.AdEventType.SKIPPED,
            AdEvent2.AdEventType.COMPLETED -> hide(false)
            else -> {
            }
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        super.onAudioFocusChange(focusChange)
    }

    override fun onAudioSessionId(sessionId: Int) {
        super.onAudioSessionId(sessionId)
    }

    override fun onCueText(text: String) {
        super.onCueText(text)
    }

    /**
     * Hiding before detaching cancels the pending auto-hide and resets overlayVisible, so the
     * shared flag does not stay true for a view that is gone.
     */
    override fun onDetachedFromWindow() {
        Logger.e(TAG, "onDetachedFromWindow")
        hide(false)
        super.onDetachedFromWindow()
    }

    override fun onDimensionChanged(dimension: Dimension) {
        super.onDimensionChanged(dimension)
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        // The qualifier selects the GestureCallback default for this member.
        return super<GestureListener.GestureCallback>.onDoubleTap(event)
    }

    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
        return super.onDoubleTapEvent(event)
    }

    override fun onDown(event: MotionEvent): Boolean {
        return super.onDown(event)
    }

    override fun onError(e: PrismPlayerException) {
        super.onError(e)
    }

    override fun onFling(
        event1: MotionEvent,
        event2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return super.onFling(event1, event2, velocityX, velocityY)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Logger.e(TAG, "onInterceptTouchEvent : ${player?.state?.isPlaybackState}")
        // Touches only restart the auto-hide timer here instead of being intercepted.
        return if (player?.state?.isPlaybackState == true) {
            scheduleHide()
            false
        } else super.onInterceptTouchEvent(ev)
    }

    /**
     * KeyActionMapper picks an action from the key and the current state. PLAY resumes playback
     * and hides the overlay. PAUSE pauses and shows the overlay with auto-hide, which hideRunnable
     * then skips because the state is no longer PLAYING. Every path, including UNKNOWN and a null
     * player, ends by returning super.onKeyDown, so the return value is always super's.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        player?.let { player ->
            when (KeyActionMapper.map(keyCode, player.state)) {
                ControlAction.SHOW -> show(false)
                ControlAction.PLAY -> {
                    player.play()
                    hide(false)
                }
                ControlAction.PAUSE -> {
                    player.pause()
                    show(false)
                }
                ControlAction.UNKNOWN -> return super.onKeyDown(keyCode, event)
                else -> {
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLiveMetadataChanged(metadata: Any) {
        super.onLiveMetadataChanged(metadata)
    }

    override fun onLiveStatusChanged(status: LiveStatus, previousStatus: LiveStatus?) {
        super.onLiveStatusChanged(status, previousStatus)
    }

    override fun onLoaded() {
        super.onLoaded()
    }

    override fun onLongPress(event: MotionEvent) {
        super.onLongPress(event)
    }

    override fun onMediaTextChanged(mediaText: MediaText?) {
        super.onMediaTextChanged(mediaText)
    }

    override fun onMetadataChanged(metadata: List<Metadata2>) {
        super.onMetadataChanged(metadata)
    }

    override fun onMultiTrackChanged(multiTrack: MultiTrack) {
        super.onMultiTrackChanged(multiTrack)
    }

    override fun onPlayStarted() {
        super.onPlayStarted()
    }

    override fun onPlaybackSpeedChanged(speed: Int) {
        super.onPlaybackSpeedChanged(speed)
    }

    override fun onPrivateEvent(action: String, payload: Any?) {
        super.onPrivateEvent(action, payload)
    }

    override fun onProgress(position: Long, buffer: Long, duration: Long) {
        super.onProgress(position, buffer, duration)
    }

    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
    }

    override fun onScroll(
        event1: MotionEvent,
        event2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return super.onScroll(event1, event2, distanceX, distanceY)
    }

    override fun onSeekFinished(position: Long, fromUser: Boolean) {
        super.onSeekFinished(position, fromUser)
    }

    override fun onSeekStarted(position: Long, fromUser: Boolean) {
        super.onSeekStarted(position, fromUser)
    }

    override fun onShowPress(event: MotionEvent) {
        super.onShowPress(event)
    }

    /**
     * Taps outside this view's bounds are ignored, and only PLAYING or PAUSED toggles the overlay.
     * Popup mode, an open related list, the lock and zooming each block the toggle. Returns true
     * only when it toggled; for example, a tap while PLAYING with the overlay hidden calls
     * show(true), which also schedules the hide 3000 ms later.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        if (!ViewUtils.isInsideView(this, event.x.toInt(), event.y.toInt())) {
            return false
        }
        Logger.trace(TAG, "onSingleTabConfirmed")
        if (player?.state == Player.State.PLAYING || player?.state == Player.State.PAUSED) {
            if (uiContext?.popupMode?.value == true) return false
            if (uiContext?.relatedListShown()?.value == true) return false
            if (uiContext?.locked()?.value == true) return false
            if (uiContext?.zooming()?.value == true) return false
            if (uiContext?.overlayVisible?.value != true) {
                show(true)
            } else {
                hide(true)
            }
            return true
        }
        return false
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return super.onSingleTapUp(event)
    }

    override fun onStateChanged(state: Player.State) {
        super.onStateChanged(state)
    }

    override fun onTimelineChanged(isLive: Boolean) {
        super.onTimelineChanged(isLive)
    }

    override fun onVideoQualityChanged(videoQuality: AutoVideoQuality) {
        super.onVideoQualityChanged(videoQuality)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int, aspectRatio: Float) {
        super.onVideoSizeChanged(width, height, rotation, aspectRatio)
    }

}
