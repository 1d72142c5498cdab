/*
 * Turns one marked child into a video that the user drags vertically and that shrinks into a small
 * popup at the bottom of the layout, with a content view fading in beside it and an extra view
 * fading out below it. Children take their roles from PopupLayoutParams flags, read once in
 * onFinishInflate. ViewDragHelper moves the target, and onViewPositionChanged turns its top into
 * popupOffset and scale values and requests a layout. onLayout then places all three children from
 * currentTop. On release the layout settles to offset 0 or 1 through slideToOffset and
 * computeScroll, and popupOffset and isPopupMode are copied into the target's UiContext when the
 * target is a PrismPlayerView.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.util.findChild
import kotlin.math.abs
import kotlin.properties.Delegates

class PopupDragLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        // 최소 30 이상의 터치를 해야지 터치로 인정함
        const val DRAG_TOUCH_OFFSET_Y = 30
        /**
         * Fraction of the drag range measured from the current mode's resting end; for example,
         * when not in popup mode, releasing at offset 0.15 is past 0.1 and settles into popup
         * mode.
         */
        const val POPUP_CHANGE_THRESHOLD = 0.1f
        /**
         * Used only until the first drag or settle computes the real popup-to-target size ratios.
         */
        const val DEFAULT_TARGET_VIDEO_FACTOR = 0.4f
    }

    /**
     * The only child ViewDragHelper may capture; the other two views just follow it in onLayout.
     */
    private var targetDragLayout: View? = null
    private var contentLayout: View? = null
    private var extraLayout: View? = null
    /**
     * Y of the last ACTION_DOWN, used to measure how far a touch has travelled vertically.
     */
    private var initialDragY = 0f

    private val dragHelper: ViewDragHelper
    /**
     * Target top divided by this gives popupOffset, so the bottom of the range means offset 1.
     */
    private var dragRange: Int = 0
    /**
     * Top of the target in pixels; onLayout places every role view from it, so layout passes keep
     * the dragged position.
     */
    private var currentTop: Int = 0
    var popupChangeThreshold: Float = POPUP_CHANGE_THRESHOLD
    private val popupVideoWidth: Int
    private val popupVideoHeight: Int
    private var targetVideoWidthFactor: Float = DEFAULT_TARGET_VIDEO_FACTOR
    private var targetVideoHeightFactor: Float = DEFAULT_TARGET_VIDEO_FACTOR

    /**
     * Null unless the target is a PrismPlayerView, in which case the observable writes below are
     * skipped.
     */
    private val uiContext: UiContext?
        get() {
            val drag = targetDragLayout
            if (drag is PrismPlayerView) {
                return drag.uiContext
            }
            return null
        }

    /**
     * Ranges from 0 to 1 in hundredths; UiContext is written only when the value actually changes.
     */
    private var popupOffset: Float by Delegates.observable(0f) { _, old, new ->
        if (old != new) {
            uiContext?.popupOffset?.value = new
        }
    }

    /**
     * Set in slideToOffset when the settle starts, not when it ends.
     */
    private var isPopupMode: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            uiContext?.isPopupMode?.value = new
        }
    }

    init {
        dragHelper = ViewDragHelper.create(this, 1f, DragHelperCallback())
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP or ViewDragHelper.EDGE_BOTTOM)

        // Missing attributes leave the popup size at 0 pixels and the threshold at 0.1.
        context.obtainStyledAttributes(attrs, R.styleable.PopupDragLayout).run {
            popupVideoWidth = getDimensionPixelSize(
                R.styleable.PopupDragLayout_popupVideoWidth, 0
            )
            popupVideoHeight = getDimensionPixelSize(
                R.styleable.PopupDragLayout_popupVideoHeight, 0
            )
            popupChangeThreshold = getFloat(R.styleable.PopupDragLayout_popupChangeThreshold,
                POPUP_CHANGE_THRESHOLD
            )
            recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        targetDragLayout = findChild(this) {
            val params = it.layoutParams
            return@findChild params is PopupLayoutParams && params.popupTarget
        }
        contentLayout = findChild(this) {
            val params = it.layoutParams
            return@findChild params is PopupLayoutParams && params.popupContent
        }
        extraLayout = findChild(this) {
            val params = it.layoutParams
            return@findChild params is PopupLayoutParams && params.popupExtra
        }
        // Tapping the content only returns to full size when the layout rests fully in popup mode.
        contentLayout?.setOnClickListener {
            if (popupOffset == 1f) {
                hidePopup()
            }
        }
    }

    override fun generateDefaultLayoutParams(): PopupLayoutParams =
        PopupLayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

    /**
     * Views added with non-popup params get plain ConstraintLayout params, so they carry no role
     * flags.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams =
        ConstraintLayout.LayoutParams(p)

    override fun generateLayoutParams(attrs: AttributeSet?): ConstraintLayout.LayoutParams {
        return PopupLayoutParams(context, attrs)
    }

    /**
     * Hit area spans the whole width, but vertically only the visible scaled part of the target:
     * with the pivot at its bottom, a 600 px target at scaleY 0.4 and currentTop 1000 accepts y
     * from 1360 up to 1600.
     */
    private fun isPointInTarget(x: Int, y: Int): Boolean {
        if (targetDragLayout == null) {
            return false
        }

        return left <= x
                && right > x
                && currentTop + (targetDragLayout!!.measuredHeight - targetDragLayout!!.measuredHeight * targetDragLayout!!.scaleY).toInt() <= y
                && currentTop + targetDragLayout!!.measuredHeight > y
    }

    /**
     * Advances the settle started by smoothSlideViewTo one frame at a time until it finishes.
     */
    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * UP and CANCEL reset the helper and never intercept; otherwise a touch is taken when the
     * helper asks for it or when it lies in the target and has moved more than 30 px from the DOWN
     * point.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.actionMasked) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                dragHelper.cancel()
                false
            }
            else -> {
                val y = ev.y
                val dy = when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // DOWN records the start point and counts as zero travel, so the second
                        // condition can't intercept on it.
                        initialDragY = y; 0f
                    }
                    MotionEvent.ACTION_MOVE -> abs(y - initialDragY)
                    else -> 0f
                }

                dragHelper.shouldInterceptTouchEvent(ev) || isPointInTarget(x.toInt(), y.toInt()) && dy > DRAG_TOUCH_OFFSET_Y
            }
        }
    }

    /**
     * Overrides the positions ConstraintLayout chose, so the three role views follow currentTop
     * instead of their constraints.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (targetDragLayout == null) {
            return
        }

        dragRange = height - targetDragLayout!!.height

        // Aligns the content's top with the top of the shrunk popup, which sits at the target's
        // bottom edge.
        val contentTop =
            currentTop + targetDragLayout!!.measuredHeight - popupVideoHeight
        // Starts the content at the right edge of the scaled target, since the scale pivots on its
        // left side.
        val contentLeft = (targetDragLayout!!.measuredWidth * targetDragLayout!!.scaleX).toInt()

        targetDragLayout?.layout(0, currentTop, right, currentTop + targetDragLayout!!.measuredHeight)
        contentLayout?.layout(contentLeft, contentTop, right, currentTop + targetDragLayout!!.measuredHeight)
        extraLayout?.layout(0, currentTop + targetDragLayout!!.measuredHeight, right, this@PopupDragLayout.currentTop + bottom)
    }

    /**
     * Returns true only inside the visible target, so touches elsewhere are not consumed here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        val y = event.y
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            initialDragY = y
        }
        return isPointInTarget(x.toInt(), y.toInt())
    }

    private inner class DragHelperCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return targetDragLayout == child
        }

        /**
         * A nonzero range lets ViewDragHelper treat the target as vertically draggable.
         */
        override fun getViewVerticalDragRange(child: View): Int {
            return dragRange
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Keeps the target between the top padding and the lowest top at which it still fits
            // inside the layout.
            return top.coerceAtLeast(paddingTop).coerceAtMost(height - targetDragLayout!!.height - targetDragLayout!!.paddingBottom)
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            // Ratios use the unscaled size, so a 400 px popup width over a 1080 px target gives
            // 0.37 for the whole gesture; the content is sized to fill the width beside the popup.
            if ((state == ViewDragHelper.STATE_DRAGGING || state == ViewDragHelper.STATE_SETTLING) && targetDragLayout != null) {
                //Here,  fix Popup View Size
                targetVideoWidthFactor = popupVideoWidth.toFloat() / targetDragLayout!!.width
                targetVideoHeightFactor = popupVideoHeight.toFloat() / targetDragLayout!!.height
                contentLayout?.layoutParams?.width = width - popupVideoWidth
                contentLayout?.requestLayout()
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            targetDragLayout?.let {
                currentTop = top
                // Truncates to hundredths before clamping; top 455 over dragRange 1000 gives
                // 0.455, which becomes 0.45.
                popupOffset = ((100 * (top.toFloat() / dragRange)).toInt() / 100f)
                    .coerceAtLeast(0f)
                    .coerceAtMost(1f)

                // A bottom-left pivot keeps the shrinking video anchored where isPointInTarget and
                // onLayout expect it.
                it.pivotX = 0f
                it.pivotY = it.height.toFloat()

                // Interpolates from full size to the popup ratio; offset 0.5 with factor 0.4 gives
                // scale 0.7.
                it.scaleX = 1f - (1f - targetVideoWidthFactor) * popupOffset
                it.scaleY = 1f - (1f - targetVideoHeightFactor) * popupOffset

                contentLayout?.alpha = popupOffset
                extraLayout?.alpha = 1f - popupOffset

                // Needed so onLayout moves the content and extra views along with the new
                // currentTop.
                requestLayout()
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Here, we determine if we release view with changing view size / alpha and letting ViewDragHelper do moving with animation
            if (targetDragLayout == null) return
            when {
                // In popup mode, an upward fling or dropping below 0.9 returns to full size;
                // outside it, a downward fling or passing 0.1 enters popup mode.
                isPopupMode -> when {
                    yvel < 0 -> hidePopup()
                    popupOffset < 1 - popupChangeThreshold -> hidePopup()
                    else -> showPopup()
                }
                else -> when {
                    yvel > 0 -> showPopup()
                    popupOffset > popupChangeThreshold -> showPopup()
                    else -> hidePopup()
                }
            }
        }
    }

    fun showPopup(): Boolean = slideToOffset(1f)

    fun hidePopup(): Boolean = slideToOffset(0f)

    private fun slideToOffset(slideOffset: Float): Boolean {
        if (targetDragLayout == null) return false
        // Offset 0 maps to the top padding and offset 1 to the top padding plus dragRange.
        val top = (paddingTop + dragRange * slideOffset).toInt()
        isPopupMode = slideOffset == 1f

        // Returns true only when a settle was started; if the target is already at that top,
        // nothing animates, but isPopupMode is still updated.
        if (dragHelper.smoothSlideViewTo(targetDragLayout!!, targetDragLayout!!.left, top)) {
            ViewCompat.postInvalidateOnAnimation(this)
            return true
        }

        return false
    }

    class PopupLayoutParams : ConstraintLayout.LayoutParams {
        var popupTarget: Boolean = false
        var popupContent: Boolean = false
        var popupExtra: Boolean = false

        /**
         * Reads the three role flags from XML; a view can carry more than one.
         */
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            context.obtainStyledAttributes(attrs, R.styleable.PopupDragLayout_Layout).run {
                popupTarget = getBoolean(
                    R.styleable.PopupDragLayout_Layout_popupTarget, false
                )
                popupContent = getBoolean(
                    R.styleable.PopupDragLayout_Layout_popupContent, false
                )
                popupExtra = getBoolean(
                    R.styleable.PopupDragLayout_Layout_popupExtra, false
                )
                recycle()
            }
        }

        constructor(width: Int, height: Int) : super(width, height)

        /**
         * Copies from generic params leave all role flags false.
         */
        constructor(source: ViewGroup.LayoutParams) : super(source)

        /**
         * Keeps the role flags, which the generic constructor would drop.
         */
        constructor(source: PopupLayoutParams) : super(source) {
            popupTarget = source.popupTarget
            popupContent = source.popupContent
            popupExtra = source.popupExtra
        }
    }
}
