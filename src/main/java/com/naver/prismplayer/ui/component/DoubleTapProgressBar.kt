/*
 * Draws a thin horizontal bar showing the played, buffered and remaining parts of playback, and
 * shows it when a double-tap action arrives. Values read from the bound UiContext's player go into
 * duration, position and bufferedPosition, whose setters call updateBounds to turn them into pixel
 * rectangles inside trackBounds; onDraw then paints those rectangles. onLayout sets trackBounds
 * from the view width and barHeight, so any bounds computed before the first layout use an empty
 * track and are redone once layout runs. bind must run before the double-tap callbacks can read
 * player values.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.PlaybackTheme
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.util.dpToPx
import com.naver.prismplayer.ui.listener.ControlListener

/**
 * It is a View that binds to player state as a UiComponent and receives double-tap events as a
 * ControlListener. It becomes VISIBLE on each double-tap callback, and INVISIBLE when an ad stream
 * type or a FINISHED player state is reported.
 */
class DoubleTapProgressBar @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributes, defStyleAttr), UiComponent, ControlListener {

    companion object {
        private const val DEFAULT_BAR_HEIGHT_DP = 3f
        private const val DEFAULT_BAR_RADIUS_DP = 1.5f
    }

    /**
     * Playback length, in the same unit as position and bufferedPosition; a value of zero or less
     * means only the unplayed track is drawn. Each of these three setters recomputes bounds only
     * when the value changes, so repeated identical updates cause no redraw.
     */
    private var duration: Long = 0L
        set(value) {
            if (field != value) {
                field = value
                updateBounds()
            }
        }

    private var position: Long = 0L
        set(value) {
            if (field != value) {
                field = value
                updateBounds()
            }
        }

    private var bufferedPosition: Long = 0L
        set(value) {
            if (field != value) {
                field = value
                updateBounds()
            }
        }

    private var uiContext: UiContext? = null

    /**
     * Side margin applied only in the landscape layout; it is computed once, on first use.
     */
    private val horizontalMargin by lazy { resources.displayMetrics.dpToPx(15f) }

    private val fullBounds = Rect()
    /**
     * The bar itself; bufferedBounds and scrubberBounds start as copies of it, and only their
     * right edges move.
     */
    private val trackBounds = Rect()
    private val bufferedBounds = Rect()
    private val scrubberBounds = Rect()

    /**
     * Played color for the CONTENT stream type; it starts as the theme primary color and may be
     * overridden by an XML attribute.
     */
    private var contentProgressColor: Int
    private val playedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x00de7b
    }
    private val bufferedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF
    }
    private val unplayedPaint = Paint().apply {
        isAntiAlias = true
        color = 0x33FFFFFF
    }

    private val transparentPaint = Paint().apply {
        isAntiAlias = true
        color = 0x00000000
    }

    /**
     * These defaults can be overridden by XML in init, but updateLayoutForOrientation later resets
     * barCornerRadius to this default in landscape and to 0 otherwise.
     */
    private var barCornerRadius: Float = resources.displayMetrics.dpToPx(DEFAULT_BAR_RADIUS_DP).toFloat()
    private var barHeight: Int = resources.displayMetrics.dpToPx(DEFAULT_BAR_HEIGHT_DP)

    init {
        contentProgressColor = ContextCompat.getColor(context, PlaybackTheme.CONTENT.primaryColor)
        // consume touches on the bar
        setOnTouchListener { _, _ -> true }
        // Each attribute falls back to the value already set, and the TypedArray is recycled after
        // the last read.
        with(context.obtainStyledAttributes(attributes, R.styleable.DrawingSeekProgressBar)) {
            contentProgressColor = getColor(R.styleable.DrawingSeekProgressBar_contentProgressColor, contentProgressColor)
            setBufferedColor(getColor(R.styleable.DrawingSeekProgressBar_bufferedColor, bufferedPaint.color))
            setUnplayedColor(getColor(R.styleable.DrawingSeekProgressBar_unplayedColor, unplayedPaint.color))
            barHeight = getDimensionPixelSize(R.styleable.DrawingSeekProgressBar_barHeight, barHeight)
            barCornerRadius = getDimension(R.styleable.DrawingSeekProgressBar_barCornerRadius, barCornerRadius)
            recycle()
        }
    }

    /**
     * Paints in layers: the rounded unplayed track across the full width, then the buffered part
     * past the played end, then the played part on top, so later layers cover earlier ones.
     */
    private fun drawBar(canvas: Canvas) {
        val barHeight = trackBounds.height()
        // barHeight here equals the track height, so barTop works out to trackBounds.top.
        val barTop = trackBounds.centerY() - barHeight / 2
        val barBottom = barTop + barHeight.toFloat()

        // Draw unplayed
        val unplayedRound = RectF(
            trackBounds.left.toFloat(), barTop.toFloat(),
            trackBounds.right.toFloat(), barBottom
        )
        val unplayedPath = Path().apply {
            addRoundRect(unplayedRound, barCornerRadius, barCornerRadius, Path.Direction.CW)
        }
        canvas.drawPath(unplayedPath, unplayedPaint)

        //재생 대기시에는 나머지 그리지 않도록 함
        if (duration <= 0) {
            return
        }

        // Draw buffered
        val buffered = bufferedBounds
        val bufferedLeft = buffered.left
        val bufferedRight = buffered.right

        // This is the region right of both the buffered end and the played end. For example, a
        // track of 0..300 with buffered right 180 and scrubber right 120 gives 180, so 180..300
        // gets transparentPaint.
        val transparentLeft =
            Math.max(Math.max(trackBounds.left, bufferedRight), scrubberBounds.right)
        if (transparentLeft < trackBounds.right) {
            val left = transparentLeft.toFloat().coerceAtLeast(0f)

            canvas.drawRect(left, barTop.toFloat(), trackBounds.right.toFloat(), barBottom,
                transparentPaint)
        }

        // The buffered part starts at the played end and is pulled left by barCornerRadius, so its
        // rounded left end is overlapped by the played part drawn next. For example, scrubber
        // right 120 with a radius of 4.5 gives left 115.5, which is clamped to at least 0.
        val bufferedLeftAndScrubberRight = bufferedLeft.coerceAtLeast(scrubberBounds.right)
        if (bufferedRight > bufferedLeftAndScrubberRight) {
            // draw only right side.
            val left = (bufferedLeftAndScrubberRight - barCornerRadius).coerceAtLeast(0f)

            val bufferedRound = RectF(left, barTop.toFloat(), bufferedRight.toFloat(), barBottom)
            val bufferedPath = Path().apply {
                addRoundRect(bufferedRound, barCornerRadius, barCornerRadius,
                    Path.Direction.CW)
            }
            canvas.drawPath(bufferedPath, bufferedPaint)
        }

        // Draw played
        if (scrubberBounds.width() > 0) {
            val playedRound = RectF(scrubberBounds.left.toFloat(), barTop.toFloat(),
                scrubberBounds.right.toFloat(), barBottom)
            val playedPath = Path().apply {
                addRoundRect(playedRound, barCornerRadius, barCornerRadius,
                    Path.Direction.CW)
            }
            canvas.drawPath(playedPath, playedPaint)
        }
    }

    private fun setPlayedColor(@ColorInt color: Int) {
        playedPaint.color = color
        invalidate()
    }

    /**
     * Maps times to pixels as right = left + width * time / duration, capped at the track's right
     * edge. For example, width 300, bufferedPosition 60000 and duration 100000 give 180. The
     * product is a Long, so it is not truncated before the division. With no duration, both parts
     * collapse to zero width.
     */
    private fun updateBounds() {
        bufferedBounds.set(trackBounds)
        scrubberBounds.set(trackBounds)
        if (duration > 0) {
            bufferedBounds.right =
                (trackBounds.left + (trackBounds.width() * bufferedPosition / duration).toInt()).coerceAtMost(
                    trackBounds.right)
            scrubberBounds.right =
                (trackBounds.left + (trackBounds.width() * position / duration).toInt()).coerceAtMost(
                    trackBounds.right)
        } else {
            bufferedBounds.right = trackBounds.left
            scrubberBounds.right = trackBounds.left
        }
        invalidate()
    }

    /**
     * A null or non-landscape orientation gives zero margins and square corners. In landscape, the
     * bottom margin is half the UiContext bottom offset minus half this view's height; for
     * example, offset 120 and height 10 give 55. Only the four listed LayoutParams types get
     * margins, and setLayoutParams then requests a new layout.
     */
    private fun updateLayoutForOrientation(orientation: Int?) {

        val layoutParams = layoutParams

        barCornerRadius = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                resources.displayMetrics.dpToPx(DEFAULT_BAR_RADIUS_DP).toFloat()
            }
            else -> 0f
        }

        val verticalMargin = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                ((uiContext?.bottomOffset()?.value
                    ?: 0) / 2) - (height / 2)
            }
            else -> 0
        }

        val horizontalMargin = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> this.horizontalMargin
            else -> 0
        }

        when (layoutParams) {
            is LinearLayout.LayoutParams -> {
                layoutParams.bottomMargin = verticalMargin
                layoutParams.leftMargin = horizontalMargin
                layoutParams.rightMargin = horizontalMargin
            }
            is RelativeLayout.LayoutParams -> {
                layoutParams.bottomMargin = verticalMargin
                layoutParams.leftMargin = horizontalMargin
                layoutParams.rightMargin = horizontalMargin
            }
            is FrameLayout.LayoutParams -> {
                layoutParams.bottomMargin = verticalMargin
                layoutParams.leftMargin = horizontalMargin
                layoutParams.rightMargin = horizontalMargin
            }
            is ConstraintLayout.LayoutParams -> {
                layoutParams.bottomMargin = verticalMargin
                layoutParams.leftMargin = horizontalMargin
                layoutParams.rightMargin = horizontalMargin
            }
        }

        setLayoutParams(layoutParams)
        updateBounds()
    }

    /**
     * Takes a snapshot of duration, buffered position and current position from the player at tap
     * time, then shows the bar. The action and offset are unused. Without a bound player, the
     * previous values stay and the bar is still shown.
     */
    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        uiContext?.player?.let { seekble ->
            duration = seekble.duration
            bufferedPosition = seekble.bufferedPosition
            position = seekble.currentPosition
        }
        visibility = View.VISIBLE
    }

    /**
     * Behaves like the two-argument overload; seekTimeSecond is ignored.
     */
    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float,
                                         seekTimeSecond: Int) {
        uiContext?.player?.let { seekble ->
            duration = seekble.duration
            bufferedPosition = seekble.bufferedPosition
            position = seekble.currentPosition
        }
        visibility = View.VISIBLE
    }

    /**
     * Stores the context and applies the layout for the current orientation before subscribing to
     * the stream type, player state and scale factor.
     */
    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        updateLayoutForOrientation(resources.configuration.orientation)

        with(uiContext) {
            // An ad stream hides the bar. Every stream type sets the played color: CONTENT uses
            // the attribute-configured color, and the others use their theme primary color.
            streamType.subscribe { streamType ->
                if (streamType == PlaybackTheme.AD) {
                    this@DoubleTapProgressBar.visibility = View.INVISIBLE
                }
                setPlayedColor(if (streamType == PlaybackTheme.CONTENT) contentProgressColor
                else ContextCompat.getColor(this@DoubleTapProgressBar.context, streamType.primaryColor))
                updateBounds()
            }

            // Only FINISHED hides the bar; other states leave visibility unchanged.
            playerState.subscribe { playState ->
                if (playState == Player2.PlayerState.FINISHED) {
                    this@DoubleTapProgressBar.visibility = View.INVISIBLE
                }
            }

            // A scale factor of 1 or more forces the landscape layout whatever the device
            // orientation; below 1, the real orientation is used.
            scaleFactor.subscribe { scaleBias ->
                updateLayoutForOrientation(if (scaleBias >= 1f) Configuration.ORIENTATION_LANDSCAPE
                else this@DoubleTapProgressBar.resources.configuration.orientation)
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        // Once this is cleared, the double-tap callbacks stop updating the values, and landscape
        // margins fall back to an offset of 0.
        this.uiContext = null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reapplies margins and corner radius on each orientation change.
        updateLayoutForOrientation(newConfig?.orientation)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        drawBar(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The track spans the full width at the top of the view and is barHeight tall, whatever
        // the measured height. Bounds are recomputed because the width may have changed.
        fullBounds.set(0, 0, right - left, barHeight)
        val barTop = 0
        val offsetTrack = 0
        trackBounds.set(fullBounds.left,
            barTop + offsetTrack,
            fullBounds.right,
            barTop + offsetTrack + barHeight)
        updateBounds()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes both sizes from the specs regardless of mode, so the parent decides the whole
        // size.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * These public setters repaint at once; init also uses them to apply the XML colors.
     */
    fun setBufferedColor(@ColorInt color: Int) {
        bufferedPaint.color = color
        invalidate()
    }

    fun setUnplayedColor(@ColorInt color: Int) {
        unplayedPaint.color = color
        invalidate()
    }
}
