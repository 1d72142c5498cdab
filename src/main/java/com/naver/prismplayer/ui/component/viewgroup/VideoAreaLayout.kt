/*
 * Sizes a video area to fit the player's render view. Once bound to a UiContext, it subscribes to
 * render view size updates, ignores updates whose height hasn't changed, and then either shrinks
 * its own height to that height or fills the parent with vertical padding. The padding is an
 * orientation-dependent offset read from XML attributes. Binding and configuration changes refresh
 * the offset, and control visibility toggles the padding. Unbinding cancels the subscription and
 * forgets the cached size.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.ui.systemui.DensityUtils
import com.naver.prismplayer.util.Cancelable

/**
 * Video 영역의 padding 및 height 를 조절하는 ConstraintLayout
 */
open class VideoAreaLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent, ControlListener, EventListener {
    /**
     * 세로 화면에서 사용할 상,하 offset 값
     */
    var portraitVerticalOffset: Int = 0

    /**
     * Counterpart of portraitVerticalOffset for landscape. Both come from XML dimension attributes
     * and default to 0.
     */
    var landscapeVerticalOffset: Int = 0

    private var verticalOffset: Int = 0
        set(value) {
            field = value
            // Example: screen height 2000 and offset 100 give maxAreaHeight 1800.
            maxAreaHeight = DensityUtils.getScreenSize(context).y - (value * 2)
        }

    /**
     * Stays at the full screen height until applyOrientation assigns an offset.
     */
    private var maxAreaHeight: Int = DensityUtils.getScreenSize(context).y
    /**
     * Only the second value, used as the height, is compared and applied.
     */
    private var currentRenderViewSize: Pair<Int, Int>? = null

    private var uiContext: UiContext? = null
    private var renderViewSizeSubscription: Cancelable? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoAreaLayout)

        typedArray.run {
            portraitVerticalOffset =
                getDimension(R.styleable.VideoAreaLayout_PortraitVerticalOffset, 0f).toInt()
            landscapeVerticalOffset =
                getDimension(R.styleable.VideoAreaLayout_LandscapeVerticalOffset, 0f).toInt()
        }
        typedArray.recycle()
    }

    /**
     * Video 화면 크기가 변경될 때 크기에 따라 Video 영역의 height 값 및 padding 조절
     */
    private fun adjustLayoutForSize(size: Pair<Int, Int>) {
        // Posting defers the work until after the current message, so the layoutParams change runs
        // on the view's thread.
        post {
            // With maxAreaHeight 1800, a height of 900 sets the layout height to 900, while 1900
            // makes it MATCH_PARENT.
            if (size.second < maxAreaHeight) {
                if (paddingBottom != 0 && paddingTop != 0) {
                    setPadding(0, 0, 0, 0)
                }

                layoutParams.height = size.second
            } else {
                if (paddingBottom != verticalOffset && paddingTop != verticalOffset) {
                    val isLockState = uiContext?.lockState()?.value
                    // The offset padding is added only while lockState reports true; otherwise the
                    // padding is cleared.
                    if (uiContext != null && isLockState == true) {
                        setPadding(0, verticalOffset, 0, verticalOffset)
                    } else {
                        setPadding(0, 0, 0, 0)
                    }
                }

                layoutParams.height = LayoutParams.MATCH_PARENT
            }

            // Assigning layoutParams.height in place doesn't trigger a new layout pass by itself.
            requestLayout()
        }
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        // Cancelling first keeps a rebind from leaving two subscriptions active.
        renderViewSizeSubscription?.cancel()
        renderViewSizeSubscription = uiContext.renderViewSize()
        .subscribe { size ->
            if (currentRenderViewSize != null && currentRenderViewSize!!.second == size.second) {
                // A change in width alone causes no relayout.
                return@subscribe
            }

            currentRenderViewSize = size

            adjustLayoutForSize(size)
        }

        // Sets verticalOffset, and with it maxAreaHeight, for the current orientation.
        applyOrientation(resources.configuration.orientation)
    }

    override fun unbind(uiContext: UiContext) {
        renderViewSizeSubscription?.cancel()
        renderViewSizeSubscription = null
        // Clearing this means the first size after the next bind is always applied.
        currentRenderViewSize = null
        this.uiContext = null
    }

    /**
     * control 의 visibility 상태가 바뀔 때, padding 값 조절
     */
    override fun setControlsVisible(visible: Boolean) {
        // Padding returns only when the layout fills its parent, which happens when the render
        // height reached maxAreaHeight.
        if (!visible) {
            setPadding(0, 0, 0, 0)
        } else if (verticalOffset > 0 && layoutParams.height == LayoutParams.MATCH_PARENT) {
            setPadding(0, verticalOffset, 0, verticalOffset)
        }
    }

    private fun applyOrientation(orientation: Int) {
        // Any orientation other than landscape uses the portrait offset.
        verticalOffset = when (orientation) {
            ORIENTATION_LANDSCAPE -> {
                landscapeVerticalOffset
            }
            else -> {
                portraitVerticalOffset
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is treated as portrait.
        applyOrientation(newConfig?.orientation ?: ORIENTATION_PORTRAIT)

        // maxAreaHeight may have changed, so the last size is checked again against it.
        currentRenderViewSize?.let { size ->
            adjustLayoutForSize(size)
        }
    }
}
