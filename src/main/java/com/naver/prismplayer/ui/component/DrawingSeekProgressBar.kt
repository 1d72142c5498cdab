/*
 * Draws a horizontal seek bar on a canvas and turns touch drags and D-pad key presses into player
 * seeks. onLayout computes seekBounds and progressBar, and updateBarPositions scales position,
 * bufferedPosition and, while scrubbing, scrubPosition into the bufferedBar and scrubberBar
 * rectangles that onDraw paints. A self-rescheduling updateProgress loop polls the player every
 * preferredUpdateDelay, and either animates toward the new values through an AnimatorSet or
 * assigns them directly. Scrubbing starts in startScrubbing, moves through updateScrubPosition,
 * and ends in endScrubbing, which calls finishSeek to seek the player and notify control
 * listeners. bind subscribes to UiContext state to switch colors, visibility, seekEnabled and
 * seekCanceled.
 */
package com.naver.prismplayer.ui.component

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.Player2.PlayerState
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.isRichAnimationEnabled
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.ui.systemui.DensityUtils
import kotlin.math.max

/**
 * Seek bar drawn on a canvas: an unplayed, a buffered and a played bar with a round thumb.
 * Scrubbing works by touch and by D-pad keys. This can only be used horizontally.
 */
open class DrawingSeekProgressBar @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributes, defStyleAttr), UiComponent, ControlListener, EventListener {

    /**
     * Set by bind and cleared by unbind. Every player access goes through it with safe calls, so
     * calls made while unbound never reach a player.
     */
    private var uiContext: UiContext? = null

    /**
     * The last x at which a move event scrubbed at full speed; fine scrubbing measures its reduced
     * offset from here.
     */
    private var lastCoarseScrubXPosition = 0

    //스크러버가 드래그 되고 있을 때, 현재 스크럽 위치.
    private var scrubPosition: Long = 0

    /**
     * Media length from the player. A value of -1 is treated as unknown by positionIncrement and
     * scrubberPosition, and any value at or below zero suppresses the played, buffered and thumb
     * drawing.
     */
    private var duration: Long = 0
        set(duration) {
            if (field != duration) {
                field = duration
                // An unknown length mid-scrub cannot map to a position, so the drag is ended as
                // canceled, which clears isSeeking without seeking.
                if (isSeeking && duration == -1L) {
                    endScrubbing(true)
                }
                // Both bar rectangles depend on the ratio to duration, so each change re-derives
                // them.
                updateBarPositions()
            }
        }

    /**
     * The shown playback position. updateProgress assigns it directly, or PositionUpdateListener
     * steps it during an animation; the setter skips the redraw when the value is unchanged.
     */
    private var position: Long = 0
        set(position) {
            if (field != position) {
                field = position
                updateBarPositions()
            }
        }

    /**
     * The shown buffered position, written by updateProgress or by BufferedUpdateListener during
     * an animation.
     */
    private var bufferedPosition: Long = 0
        set(bufferedPosition) {
            if (field != bufferedPosition) {
                field = bufferedPosition
                updateBarPositions()
            }
        }

    //스크럽이 현재 진행중인 경우.
    var isSeeking: Boolean = false
    /**
     * False right after startScrubbing, so the first onDrawingSeekProgressChanged of a drag
     * carries false and later ones carry true; finishSeek sets it back to true.
     */
    private var isInitialProgressChanged = false
    /**
     * The thumb color restored when seekEnabled turns back on. bind and the FINISHED handling
     * overwrite it.
     */
    private var currentThumbColor: Int = ContextCompat.getColor(context, PlaybackTheme.CONTENT.primaryColor)

    fun setBufferedColor(@ColorInt color: Int) {
        bufferedPaint.color = color
        invalidate()
    }

    fun setUnplayedColor(@ColorInt color: Int) {
        unplayedPaint.color = color
        invalidate()
    }

    /**
     * A single shared instance, so removeCallbacks in cancelUpdates can drop the pending poll that
     * updateProgress posted.
     */
    private val updateProgressRunnable: Runnable = Runnable { this.updateProgress() }

    /**
     * Played and thumb colors used for CONTENT streams. The XML attributes read in init can
     * replace these theme defaults.
     */
    private var contentProgressColor: Int = ContextCompat.getColor(context, PlaybackTheme.CONTENT.primaryColor)
    private var contentThumbColor: Int = ContextCompat.getColor(context, PlaybackTheme.CONTENT.primaryColor)

    /**
     * When false, or when uiContext.canAnimateProgress returns false, updateProgress assigns new
     * positions directly instead of animating them.
     */
    private var smoothProgressBar: Boolean = isRichAnimationEnabled()

    /**
     * seekBounds is the touchable area and progressBar the drawn track; onLayout sets both.
     * bufferedBar and scrubberBar start as copies of progressBar, and their right edges are then
     * moved to the buffered and played fractions.
     */
    private val seekBounds: Rect = Rect()
    private val progressBar: Rect = Rect()
    private val bufferedBar: Rect = Rect()
    private val scrubberBar: Rect = Rect()
    private val playedPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = 0x0000DE7B
    }
    private val bufferedPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF
    }
    private val unplayedPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF
    }
    private val transparentPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = Color.TRANSPARENT
    }
    private val thumbPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = 0x0000DE7B
    }
    private var barCornerRadius: Float =
        DensityUtils.dpToPx(resources.displayMetrics, DEFAULT_BAR_RADIUS_DP).toFloat()
    private var barHeight: Int = DensityUtils.dpToPx(resources.displayMetrics, DEFAULT_BAR_HEIGHT_DP)
    private var touchTargetHeight: Int =
        DensityUtils.dpToPx(resources.displayMetrics, DEFAULT_TOUCH_TARGET_HEIGHT_DP)
    private var thumbSize: Int = DensityUtils.dpToPx(resources.displayMetrics, DEFAULT_SCRUBBER_SIZE_DP)
    private var thumbDragSize: Int =
        DensityUtils.dpToPx(resources.displayMetrics, DEFAULT_SCRUBBER_DRAGGED_SIZE_DP)
    /**
     * Half the larger thumb diameter, rounded up, is inset on each side of the track so the thumb
     * circle stays inside seekBounds at either end. For example, a 19 px drag size gives (19 + 1)
     * / 2 = 10. This initializer runs before init, so it uses the dp defaults rather than the XML
     * sizes.
     */
    private val thumbPadding: Int =
        ((thumbSize.coerceAtLeast(thumbDragSize) + 1) / 2)
    /**
     * Move events whose local y lies above this line scrub at 1/FINE_SCRUB_RATIO of the finger's
     * travel.
     */
    private val fineScrubYThreshold: Int =
        DensityUtils.dpToPx(resources.displayMetrics, FINE_SCRUB_Y_THRESHOLD_DP)
    /**
     * Posted after each D-pad scrub step, so a pause of STOP_SCRUBBING_TIMEOUT_MS ends the scrub
     * and seeks.
     */
    private val stopScrubbingRunnable = Runnable { endScrubbing(false) }
    private val locationOnScreen: IntArray = IntArray(2)
    private val touchPosition: Point = Point()
    /**
     * The number of D-pad steps that span the full duration; see positionIncrement.
     */
    private val keyCountIncrement =
        DEFAULT_INCREMENT_COUNT

    var seekEnabled: Boolean = true
        set(value) {
            // Turning this off mid-scrub cancels the scrub without seeking. While it is off, the
            // thumb is painted with color 0, which is transparent.
            field = value
            if (!value && isSeeking) {
                finishSeek(true)
            }
            setThumbColor(if (value) currentThumbColor else 0)
            // Each assignment installs a new listener holding the latest value, so touches are
            // consumed before onTouchEvent only while seeking is disabled.
            setOnTouchListener(SeekEnabledTouchListener(value))
        }

    //true 이면 진행중인 스크럽을 seek 하지 않고 끝낸다.
    var seekCanceled: Boolean = false
        set(value) {
            field = value
            // Setting this to true calls finishSeek(true) even when no scrub is running. That
            // still sends onTouchEnded to listeners, unless the player is FINISHED and
            // finishSeekable is false.
            if (value) {
                finishSeek(true)
            }
        }

    // whether seeking stays possible once playback has finished
    private var finishSeekable: Boolean = false

    /**
     * Holds the AnimatorSet that updateProgress started last, so cancelUpdates can stop it.
     */
    private var animator: AnimatorSet = AnimatorSet()
    private var isInitialUpdate: Boolean = false

    /**
     * Reads the XML overrides; each attribute falls back to the value already held. Colors go
     * through the setters so the paints receive them, and the TypedArray is recycled once it has
     * been read.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.DrawingSeekProgressBar)
        contentProgressColor =
            typedArray.getColor(R.styleable.DrawingSeekProgressBar_contentProgressColor, contentProgressColor)
        contentThumbColor =
            typedArray.getColor(R.styleable.DrawingSeekProgressBar_contentThumbColor, contentThumbColor)
        setBufferedColor(typedArray.getColor(R.styleable.DrawingSeekProgressBar_bufferedColor, bufferedPaint.color))
        setUnplayedColor(typedArray.getColor(R.styleable.DrawingSeekProgressBar_unplayedColor, unplayedPaint.color))
        barHeight = typedArray.getDimensionPixelSize(
            R.styleable.DrawingSeekProgressBar_barHeight,
            barHeight
        )
        barCornerRadius = typedArray.getDimension(
            R.styleable.DrawingSeekProgressBar_barCornerRadius,
            barCornerRadius
        )
        touchTargetHeight = typedArray.getDimensionPixelSize(
            R.styleable.DrawingSeekProgressBar_touchTargetHeight,
            touchTargetHeight
        )
        thumbSize = typedArray.getDimensionPixelSize(
            R.styleable.DrawingSeekProgressBar_thumbSize,
            thumbSize
        )
        thumbDragSize = typedArray.getDimensionPixelSize(
            R.styleable.DrawingSeekProgressBar_thumbDragSize,
            thumbDragSize
        )

        // Defaults to false, so by default a FINISHED player disables seeking and hides the thumb
        // in bind.
        finishSeekable = typedArray.getBoolean(R.styleable.DrawingSeekProgressBar_finishSeekable, false)
        smoothProgressBar = typedArray.getBoolean(R.styleable.DrawingSeekProgressBar_smoothProgressBar, smoothProgressBar)
        typedArray.recycle()

        // the first progress update sets the positions directly instead of animating them
        isInitialUpdate = true
    }

    /**
     * Centers the thumb on the scrub or play position, scaled to the track and clamped between
     * scrubberBar.left and progressBar.right. The larger drag size is used while scrubbing or
     * focused.
     */
    private fun drawThumb(canvas: Canvas) {
        if (duration <= 0) {
            return
        }
        val pos = if (isSeeking) scrubPosition else position
        // Multiplies before dividing in Long arithmetic. For example, a 400 px track at 30 of 120
        // units gives 400 * 30 / 120 = 100 px right of progressBar.left.
        val playedPosition =
            (progressBar.width() * pos / duration).toInt()
        val cx = (progressBar.left + playedPosition).coerceAtLeast(scrubberBar.left)
            .coerceAtMost(progressBar.right)
        val cy = scrubberBar.centerY()

        val size = if (isSeeking || isFocused) thumbDragSize else thumbSize
        canvas.drawCircle(
            cx.toFloat(),
            cy.toFloat(),
            (size / 2).toFloat(),
            thumbPaint
        )
    }

    /**
     * Paints back to front: first the full unplayed track, then a transparent rectangle beyond the
     * played and buffered parts, then the buffered segment to the right of the played bar, and
     * last the played bar on top.
     */
    private fun drawBars(canvas: Canvas) {
        val barHeight = progressBar.height()
        val barTop = progressBar.centerY() - barHeight / 2

        // unplayed bar across the whole width
        val unplayedBarF = RectF(
            progressBar.left.toFloat(),
            barTop.toFloat(),
            progressBar.right.toFloat(),
            (barTop + barHeight).toFloat()
        )
        val unplayedBarPath = Path().apply {
            addRoundRect(unplayedBarF, barCornerRadius, barCornerRadius, Path.Direction.CW)
        }
        canvas.drawPath(unplayedBarPath, unplayedPaint)

        // Without a known length, only the empty track is drawn.
        if (duration <= 0) {
            return
        }

        val bufferedBarLeft = bufferedBar.left
        val bufferedBarRight = bufferedBar.right

        // scrubberRight ends up as the farther of the buffered and played right edges, and is
        // never left of progressBar.left.
        val scrubberLeft = max(progressBar.left, bufferedBarRight)
        val scrubberRight = max(scrubberLeft, scrubberBar.right)

        // transparent part after the buffered and played bars
        if (scrubberRight < progressBar.right) {
            val transparentBar = RectF(
                max(scrubberRight.toFloat(), 0f),
                barTop.toFloat(),
                progressBar.right.toFloat(),
                (barTop + barHeight).toFloat()
            )
            canvas.drawRect(transparentBar, transparentPaint)
        }

        // buffered bar
        val bufferedLeft = max(bufferedBarLeft, scrubberBar.right)
        val bufferedRight = bufferedBarRight
        if (bufferedRight > bufferedLeft) {
            val bufferedBarF = RectF(
                max(
                    bufferedLeft.toFloat() - barCornerRadius,
                    0f
                ), barTop.toFloat(),
                bufferedRight.toFloat(),
                (barTop + barHeight).toFloat()
            )
            val bufferedBarPath = Path().apply {
                addRoundRect(bufferedBarF, barCornerRadius, barCornerRadius, Path.Direction.CW)
            }
            canvas.drawPath(bufferedBarPath, bufferedPaint)
        }

        // Skipped when the played width is zero, for example at position 0, so no rounded sliver
        // is drawn at the left end.
        if (scrubberBar.width() > 0) {
            // played bar
            val playedBar = RectF(
                scrubberBar.left.toFloat(),
                barTop.toFloat(),
                scrubberBar.right.toFloat(),
                (barTop + barHeight).toFloat()
            )
            val scrubberBarPath = Path().apply {
                addRoundRect(playedBar, barCornerRadius, barCornerRadius, Path.Direction.CW)
            }
            canvas.drawPath(scrubberBarPath, playedPaint)
        }
    }

    private fun isInSeekBounds(x: Float, y: Float): Boolean {
        return seekBounds.contains(x.toInt(), y.toInt())
    }

    /**
     * Ends a scrub. When canceled is true, it clears isSeeking and skips the seek. Otherwise it
     * seeks to scrubPosition, clamped to 0..duration, unless seeking is canceled or disabled; in
     * that case isSeeking is left for onSeekFinished to clear.
     */
    private fun finishSeek(canceled: Boolean) {
        if (canceled) {
            isSeeking = false
        }

        isInitialProgressChanged = true

        val player2 = uiContext?.player
        val playerState = player2?.state

        // 만일 플레이어가 종료된 상태이고 finishSeekable 이 아니면 seek 하지 않고 끝낸다.
        if (playerState === PlayerState.FINISHED && !finishSeekable) {
            // Returning here also skips onTouchEnded for the control listeners.
            return
        }

        if (!seekCanceled && seekEnabled && !canceled) {
            uiContext?.player?.seekTo(scrubPosition.coerceIn(0, duration))
        }
        uiContext?.controlListeners?.forEach {
            it.onTouchEnded()
        }
    }

    /**
     * Moves only the played bar's right edge, clamped to the track; scrubberPosition then turns
     * that width back into a media position.
     */
    private fun setScrubberX(x: Float) {
        scrubberBar.right = x.toInt().coerceAtLeast(progressBar.left).coerceAtMost(progressBar.right)
    }

    /**
     * Subtracts this view's screen location from the raw screen coordinates instead of using
     * event.x and event.y. It reuses touchPosition and locationOnScreen, so the returned Point is
     * overwritten by the next call.
     */
    private fun toLocalPoint(event: MotionEvent): Point {
        // Get View's absolute position on screen
        getLocationOnScreen(locationOnScreen)

        // position of the touch relative to this view, from the raw screen coordinates
        touchPosition.set(
            event.rawX.toInt() - locationOnScreen[0],
            event.rawY.toInt() - locationOnScreen[1]
        )
        return touchPosition
    }

    /**
     * You must also call [endScrubbing] if you call this method.
     */
    private fun scrubBy(positionChange: Long): Boolean {
        // Moves the scrub position by positionChange from the current scrub or play position,
        // clamped to 0..duration. It returns false without changes when the length is unknown or
        // the clamp leaves the value unchanged, for example when pressing right at the end.
        if (duration <= 0) {
            return false
        }
        val current = if (isSeeking) scrubPosition else position
        val proposedPosition = (current + positionChange).coerceIn(0, duration)
        if (proposedPosition == current) {
            return false
        }
        // The first step starts a scrub; later steps only update it.
        if (!isSeeking) {
            startScrubbing(proposedPosition)
        } else {
            updateScrubPosition(proposedPosition)
        }
        updateBarPositions()
        return true
    }

    /**
     * Marks the view pressed and seeking, stops the parent from intercepting the drag, restarts
     * the poll loop and tells control listeners to hide the controls. It does nothing while
     * seeking is disabled.
     */
    private fun startScrubbing(scrubPosition: Long) {
        if (!seekEnabled) {
            return
        }

        this.scrubPosition = scrubPosition
        isPressed = true
        isSeeking = true
        isInitialProgressChanged = false

        parent?.requestDisallowInterceptTouchEvent(true)
        restartProgress()

        uiContext?.controlListeners?.forEach { listener -> listener.onControlsHidden() }
    }

    /**
     * cancelUpdates sets isInitialUpdate to true, so the immediate updateProgress call assigns
     * positions directly and posts the next poll; only the polls after it may animate.
     */
    private fun restartProgress() {
        // force the bar to update again
        cancelUpdates()

        // update loop
        updateProgress()

        // set the inital update to false so that the progress can be updated as usual
        isInitialUpdate = false
    }

    /**
     * Drops any pending key-scrub timeout, releases the pressed state and parent interception,
     * then hands over to finishSeek.
     */
    private fun endScrubbing(canceled: Boolean) {
        removeCallbacks(stopScrubbingRunnable)
        isPressed = false

        parent?.requestDisallowInterceptTouchEvent(false)
        invalidate()
        finishSeek(canceled)
    }

    /**
     * Stops the running animation and the pending poll. The loop stays stopped until
     * restartProgress runs, for example from startScrubbing, from onSeekFinished or when the
     * overlay turns visible.
     */
    private fun cancelUpdates() {
        isInitialUpdate = true

        animator.cancel()
        removeCallbacks(updateProgressRunnable)
    }

    /**
     * For example, a 300 px track starting at x 10, with duration 600 and bufferedPosition 400,
     * gives bufferedBar.right = 10 + 300 * 400 / 600 = 210. While scrubbing, the played edge
     * follows scrubPosition instead of position.
     */
    private fun updateBarPositions() {
        bufferedBar.set(progressBar)
        scrubberBar.set(progressBar)
        // scale the buffered and played positions to the bar width
        if (duration > 0) {
            val bufferedLeftWidth = (progressBar.width() * bufferedPosition / duration).toInt()
            bufferedBar.right = (progressBar.left + bufferedLeftWidth).coerceAtMost(progressBar.right)
            val scrubberLeftWidth = (progressBar.width() * (if (isSeeking) scrubPosition else position) / duration).toInt()
            scrubberBar.right = (progressBar.left + scrubberLeftWidth).coerceAtMost(progressBar.right)
        } else {
            bufferedBar.right = progressBar.left
            scrubberBar.right = progressBar.left
        }
        invalidate()
    }

    /**
     * Polls the player and always reschedules itself by preferredUpdateDelay; without a bound
     * player it only reposts.
     */
    private fun updateProgress() {
        uiContext?.player?.let { player2 ->

            // 길이를 모르고 seek 도 안 되면 나중에 다시 확인한다.
            if (player2.duration < 0 && uiContext?.seekable?.value != true) {
                postDelayed(updateProgressRunnable, preferredUpdateDelay)
                return
            }

            // Through the setter, a duration of -1 here ends an active scrub as canceled.
            duration = player2.duration

            // animate between updates, except for the first update after a restart
            if (!isInitialUpdate) {
                // Animates from the shown values to the player's values over one poll interval.
                // The listeners write position and bufferedPosition on each frame, and the next
                // poll is posted at the same delay, so the animations chain one after another.
                if (uiContext?.canAnimateProgress() != false && smoothProgressBar) {
                    val newListAnimator = AnimatorSet()
                    val easeInSineProgressIncrease: ValueAnimator =
                        ValueAnimator.ofInt(position.toInt(), player2.currentPosition.toInt())
                            .apply {
                                addUpdateListener(PositionUpdateListener(player2, this@DrawingSeekProgressBar))
                            }
                    val easeInSineBufferedIncrease: ValueAnimator =
                        ValueAnimator.ofInt(bufferedPosition.toInt(), player2.bufferedPosition.toInt())
                            .apply {
                                addUpdateListener(BufferedUpdateListener(player2, this@DrawingSeekProgressBar))
                            }

                    newListAnimator.playTogether(
                        easeInSineProgressIncrease,
                        easeInSineBufferedIncrease
                    )
                    newListAnimator.duration = preferredUpdateDelay
                    newListAnimator.start()
                    animator = newListAnimator
                    postDelayed(updateProgressRunnable, preferredUpdateDelay)
                    return
                }
            }

            // The direct path runs for the first update after a restart, or when animation is off.
            // In the animated path, onUpdateSeekBar is sent by PositionUpdateListener on every
            // frame instead.
            bufferedPosition = player2.bufferedPosition
            position = player2.currentPosition

            uiContext?.controlListeners?.forEach { listener ->
                listener.onUpdateSeekBar(
                    player2.currentPosition,
                    player2.duration
                )
            }
        }
        postDelayed(updateProgressRunnable, preferredUpdateDelay)
    }

    /**
     * One D-pad step is a twentieth of the length, for example 600000 / 20 = 30000. The step is 0
     * when duration is -1.
     */
    private val positionIncrement: Long
        get() = if (duration == -1L) {
            0
        } else (duration / keyCountIncrement)

    /**
     * Aims at about one dp of track per update: the length divided by the track width in dp, kept
     * between 500 and 1000. For example, 120000 over 300 dp gives 400, which is raised to 500. It
     * falls back to 500 when the width or length is 0, or the length is -1.
     */
    private val preferredUpdateDelay: Long
        get() {
            val timeBarWidth = DensityUtils.pxToDp(resources.displayMetrics, progressBar.width())

            val mediaTimeDelta = if (timeBarWidth != 0 && duration != 0L && duration != -1L) {
                duration / timeBarWidth
            } else {
                UPDATE_PROGRESS_TIME_INTERVAL
            }
            return mediaTimeDelta.coerceIn(UPDATE_PROGRESS_TIME_INTERVAL, UPDATE_PROGRESS_TIME_INTERVAL * 2)
        }

    /**
     * The inverse of updateBarPositions. For example, a played width of 150 on a 300 px track with
     * duration 600 gives 150 * 600 / 300 = 300.
     */
    private val scrubberPosition: Long
        get() = if (progressBar.width() > 0 && duration != -1L) {
            scrubberBar.width() * duration / progressBar.width()
        } else {
            0
        }

    /**
     * Stores a new scrub position and reports it through onDrawingSeekProgressChanged, passing
     * false only on the first report after startScrubbing. Nothing is reported for an unchanged
     * value, or while seeking is canceled or disabled.
     */
    private fun updateScrubPosition(scrubPosition: Long) {
        if (this.scrubPosition == scrubPosition) {
            return
        }

        this.scrubPosition = scrubPosition

        if (!seekCanceled && seekEnabled) {
            uiContext?.controlListeners?.forEach { listener ->
                listener.onDrawingSeekProgressChanged(
                    this,
                    scrubPosition.toInt(),
                    isInitialProgressChanged
                )
            }
            isInitialProgressChanged = true
        }
    }

    /**
     * Returning true from an OnTouchListener stops the event before onTouchEvent, so this view's
     * onTouchEvent only sees touches while seeking is enabled.
     */
    class SeekEnabledTouchListener(private val seekEnabled: Boolean) : OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // While seeking is disabled, consume touch events so they don't get dispatched
            // to the view beneath this view.
            return !seekEnabled
        }
    }

    private fun setPlayedColor(@ColorInt color: Int) {
        playedPaint.color = color
        invalidate()
    }

    private fun setThumbColor(@ColorInt color: Int) {
        thumbPaint.color = color
        invalidate()
    }

    /**
     * The played bar's right edge in the parent's coordinates, found by adding this view's left
     * and capped at its right.
     */
    val thumbCenterX: Int
        get() = (scrubberBar.right + left).coerceAtMost(right)

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        val playerState = uiContext.playerState
        // FINISHED stops polling, picks the played color and, unless finishSeekable is set,
        // disables seeking and hides the thumb. STOPPED and ERROR only cancel any scrub.
        playerState.subscribe {

            when (it) {
                PlayerState.FINISHED -> {
                    seekCanceled = true
                    cancelUpdates()
                    val playbackTheme = uiContext.streamType.value

                    setPlayedColor(
                        if (playbackTheme == PlaybackTheme.OUT_STREAM_AD)
                            ContextCompat.getColor(
                                context,
                                PlaybackTheme.OUT_STREAM_AD.primaryColor
                            )
                        else
                            contentProgressColor
                    )

                    if (!finishSeekable) {
                        seekEnabled = false
                        currentThumbColor = 0
                        setThumbColor(0)
                    }

                    // Setting both to the current position fills the played bar to the full track
                    // width when that position is above zero.
                    position = uiContext.player?.currentPosition ?: 0
                    duration = uiContext.player?.currentPosition ?: 0
                }
                PlayerState.STOPPED, PlayerState.ERROR -> {
                    seekCanceled = true
                }
                else -> {}
            }
        }

        // colors, seeking and visibility follow the seek-enabled state and the content type
        uiContext.seekable.combineSubscribe(
            uiContext.streamType
        ) { (seekEnabledState: Boolean, playbackTheme: PlaybackTheme) ->

            if (uiContext.playerState.value === PlayerState.FINISHED) {
                // Once the player has finished, the colors and seekEnabled value chosen by the
                // FINISHED handler are kept.
                return@combineSubscribe
            }

            // For CONTENT, the thumb uses the highlight color while thumbVisible is true. Other
            // stream types show the theme color only when seekable, and 0 otherwise. This is set
            // before seekEnabled because its setter paints the thumb with currentThumbColor.
            currentThumbColor = if (playbackTheme === PlaybackTheme.CONTENT) {
                val controlVisible = uiContext.thumbVisible.value
                if (controlVisible) {
                    ContextCompat.getColor(context, R.color.thumbHighlight)
                } else {
                    contentThumbColor
                }
            } else {
                if (seekEnabledState) {
                    ContextCompat.getColor(context, playbackTheme.primaryColor)
                } else {
                    0
                }
            }

            setPlayedColor(
                if (playbackTheme === PlaybackTheme.CONTENT)
                    contentProgressColor
                else
                    ContextCompat.getColor(context, playbackTheme.primaryColor)
            )

            // An AD stream never allows seeking, even when it is seekable.
            seekEnabled = seekEnabledState && playbackTheme !== PlaybackTheme.AD

            // Hidden only when the stream is not seekable, barVisible is false and the stream is
            // not AD; an AD stream stays visible.
            visibility = if ((!seekEnabledState && (!uiContext.barVisible
                    .value) && playbackTheme !== PlaybackTheme.AD)
            ) View.INVISIBLE else View.VISIBLE
            updateBarPositions()
        }

        // While an ad break notice is shown, seeking is turned off, and it is turned back on when
        // the notice clears. This applies only to seekable, unfinished, non-AD streams.
        uiContext.adBreakNotice.subscribe {
            if (uiContext.seekable.value) {
                // 편성광고 => NoSeek
                val currentPlayer = uiContext.player
                val currentPlayerState = currentPlayer?.state
                if (currentPlayerState !== PlayerState.FINISHED && uiContext.streamType.value !== PlaybackTheme.AD) {
                    seekEnabled = !it
                }
            }
        }

        // Showing the overlay re-enables seeking when allowed, clears seekCanceled and restarts
        // polling. Hiding it stops polling.
        uiContext.overlayVisible.subscribe {
            if (it) {
                // 오버레이 보임 => Seekable, seekEnabled는 보여야함....
                if (uiContext.streamType.value !== PlaybackTheme.AD &&
                    uiContext.seekable.value as Boolean &&
                    uiContext.seekable.value &&
                    !(uiContext.adBreakNotice.value as Boolean)
                ) {
                    seekEnabled = true
                }
                // Setting false only clears the flag; the setter calls finishSeek only for true.
                seekCanceled = false
                restartProgress()
            } else {
                // 오버레이 없어짐 => 업데이트만 끊어준다.
                cancelUpdates()
            }
        }

        // A stream type change during a scrub cancels it without seeking.
        uiContext.streamType.subscribe {
            val isSeeking = isSeeking
            if (isSeeking) {
                // if seeking and contentType updates, auto finish the seek
                finishSeek(true)
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        // Setting this while uiContext is still set cancels any scrub and lets finishSeek send
        // onTouchEnded before the context is dropped.
        seekCanceled = true
        this.uiContext = null
    }

    /**
     * A double tap disables seeking and stops polling. onPlaybackReset or the bind subscriptions
     * can turn seeking back on.
     */
    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        seekEnabled = false
        cancelUpdates()
    }

    /**
     * Re-enables seeking when the stream is seekable and no ad break notice is shown. Polling is
     * stopped unless the overlay is visible.
     */
    override fun onPlaybackReset() {
        val player = uiContext?.player
        if (uiContext?.seekable?.value?.let { isSeekable ->
                isSeekable && uiContext?.adBreakNotice?.value?.let { isAdbreak -> !isAdbreak }
                    ?: false
            } ?: false) {
            seekEnabled = true
        }

        if (uiContext?.overlayVisible?.value ?: false) {
            return
        }

        cancelUpdates()
    }

    /**
     * Stops the animation and the pending poll, so the loop does not keep reposting itself after
     * detach.
     */
    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelUpdates()
    }

    /**
     * The bars are drawn first and the thumb last, so the thumb sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        drawBars(canvas)
        drawThumb(canvas)
        canvas.restore()
    }

    /**
     * Losing focus mid-scrub commits the scrub as if it had been confirmed.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (isSeeking && !gainFocus) {
            endScrubbing(false)
        }
    }

    /**
     * Left and right step by positionIncrement and re-arm the stop timer, so repeated presses keep
     * one scrub open and it seeks once the keys pause. Center and enter commit at once. Steps that
     * do not move the position fall through to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (seekEnabled) {
            val positionIncrement = positionIncrement
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (scrubBy(-positionIncrement)) {
                        removeCallbacks(stopScrubbingRunnable)
                        postDelayed(stopScrubbingRunnable, STOP_SCRUBBING_TIMEOUT_MS)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (scrubBy(positionIncrement)) {
                        removeCallbacks(stopScrubbingRunnable)
                        postDelayed(stopScrubbingRunnable, STOP_SCRUBBING_TIMEOUT_MS)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> if (isSeeking) {
                    endScrubbing(false)
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Centers a band of touchTargetHeight vertically in the view, and the bar inside that band.
     * For example, a height of 40, a target of 26 and a bar of 3 give touchTargetTop 7 and barTop
     * 7 + 11 = 18. The track is inset by thumbPadding from the padded edges.
     */
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        val touchTargetTop =
            (bottom - top - touchTargetHeight) / 2
        val barTop = touchTargetTop + (touchTargetHeight - barHeight) / 2
        seekBounds.set(
            paddingLeft,
            touchTargetTop,
            right - left - paddingRight,
            touchTargetTop + touchTargetHeight
        )
        progressBar.set(
            seekBounds.left + thumbPadding,
            barTop,
            seekBounds.right - thumbPadding,
            barTop + barHeight
        )
        updateBarPositions()
    }

    /**
     * The width is taken as given. The height becomes touchTargetHeight when unconstrained, is
     * capped at it under AT_MOST, and is kept as given under EXACTLY.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        when (heightMode) {
            MeasureSpec.UNSPECIFIED -> heightSize = touchTargetHeight
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.AT_MOST -> heightSize = heightSize.coerceAtMost(touchTargetHeight)
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize)
    }

    /**
     * Restarts polling while the view is visible, so the bar picks up the new position directly,
     * then clears isSeeking, which finishSeek leaves set after a real seek.
     */
    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        if (visibility == View.VISIBLE) {
            restartProgress()
        }

        // seekbar is no longer seekng
        this.isSeeking = false
    }

    /**
     * Ignores touches while seeking is off or the length is unknown. DOWN inside seekBounds starts
     * a scrub at the touched x; MOVE tracks the finger; UP commits the scrub and CANCEL cancels
     * it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!seekEnabled) {
            return false
        }
        if (duration <= 0) {
            return false
        }
        val localPoint = toLocalPoint(event)
        val x = localPoint.x
        val y = localPoint.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (isInSeekBounds(x.toFloat(), y.toFloat())) {
                setScrubberX(x.toFloat())
                // scrubberPosition converts the new played width back into a position, and
                // startScrubbing stores it before updateBarPositions reads it.
                startScrubbing(scrubberPosition)
                updateBarPositions()
                invalidate()
                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> if (isSeeking) {
                endScrubbing(event.action == MotionEvent.ACTION_CANCEL)
                return true
            }
            MotionEvent.ACTION_MOVE -> if (isSeeking) {
                // Above the threshold, only a fraction of the travel from the last coarse x is
                // applied. With FINE_SCRUB_RATIO 1, a finger at 160 from 100 gives 100 + 60 = 160.
                if (y < fineScrubYThreshold) {
                    val xr = (x - lastCoarseScrubXPosition).toFloat() / FINE_SCRUB_RATIO
                    setScrubberX(lastCoarseScrubXPosition + xr)
                } else {
                    lastCoarseScrubXPosition = x
                    setScrubberX(x.toFloat())
                }
                updateScrubPosition(scrubberPosition)
                updateBarPositions()
                invalidate()
                return true
            }
            else -> return false
        }
        return false
    }

    /**
     * Sizes are in dp and are converted with DensityUtils. Both time constants are in
     * milliseconds, as postDelayed and the AnimatorSet use them.
     */
    companion object {
        private const val DEFAULT_SCRUBBER_SIZE_DP: Float = 11f
        private const val DEFAULT_SCRUBBER_DRAGGED_SIZE_DP: Float = 19f
        private const val FINE_SCRUB_Y_THRESHOLD_DP: Float = 0f
        private const val FINE_SCRUB_RATIO = 1
        private const val STOP_SCRUBBING_TIMEOUT_MS = 1000L
        private const val DEFAULT_INCREMENT_COUNT: Int = 20

        private const val UPDATE_PROGRESS_TIME_INTERVAL: Long = 500L

        private const val DEFAULT_BAR_RADIUS_DP: Float = 1.5f
        private const val DEFAULT_BAR_HEIGHT_DP: Float = 3f
        private const val DEFAULT_TOUCH_TARGET_HEIGHT_DP: Float = 26f

    }

    /**
     * On each animation frame, writes the animated value into position, which redraws through its
     * setter, and reports it to the control listeners together with the player's current duration.
     */
    class PositionUpdateListener(
        private val player2: Player2,
        private val seekProgressBar: DrawingSeekProgressBar
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // update the play back time seek bar position
            val positionUpdate = animation.animatedValue as Int
            seekProgressBar.position = positionUpdate.toLong()

            // notify the control listeners of the new time
            val duration = player2.duration
            seekProgressBar.uiContext?.controlListeners?.forEach { listener ->
                listener.onUpdateSeekBar(positionUpdate.toLong(), duration)
            }
        }
    }

    /**
     * On each animation frame, writes the animated value into bufferedPosition, which redraws
     * through its setter; no listeners are notified.
     */
    class BufferedUpdateListener(
        private val player2: Player2,
        private val seekProgressBar: DrawingSeekProgressBar
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // update the buffered position
            val bufferedPositionUpdate = animation.animatedValue as Int
            seekProgressBar.bufferedPosition = bufferedPositionUpdate.toLong()
        }
    }
}
