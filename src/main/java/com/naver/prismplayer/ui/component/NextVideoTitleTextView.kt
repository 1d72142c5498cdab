/*
 * Shows the next video's title as a single ellipsized line, with a top margin that depends on
 * screen orientation. The constructor reads both margins, the text size and the colour from styled
 * attributes. bind applies the margin for the current orientation and subscribes to
 * uiContext.nextVideo, passing each title to ViewUtils.applyText. onConfigurationChanged reapplies
 * the margin when the orientation changes.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.systemui.DensityUtils
import com.naver.prismplayer.ui.utils.ViewUtils
import com.naver.prismplayer.util.subscribe

open class NextVideoTitleTextView @JvmOverloads constructor(
        context: Context, attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attributes, defStyleAttr),
    UiComponent {

    /**
     * Both margins default to 4dp in pixels, and the portrait and landscape attributes override
     * them separately.
     */
    private var portraitMarginTop = DensityUtils.dpToPx(resources.displayMetrics, 4f)
    private var landscapeMarginTop = DensityUtils.dpToPx(resources.displayMetrics, 4f)

    init {
        context.obtainStyledAttributes(attributes, R.styleable.NextVideoTitleTextView).apply {
            portraitMarginTop =
                    getDimensionPixelSize(R.styleable.NextVideoTitleTextView_npp_layoutPortraitTopMargin,
                        portraitMarginTop)
            landscapeMarginTop =
                    getDimensionPixelSize(R.styleable.NextVideoTitleTextView_npp_layoutLandscapeTopMargin,
                        landscapeMarginTop)
            // default font size when none was set
            val textSizeStyle = AppCompatTextView(context)
            // A default-styled view's size is compared with this one's, and when they match
            // nothing was set, so 16sp is applied.
            if (textSizeStyle.textSize == textSize) {
                textSize = 16f
            }
            // Falls back to white; the colour is not stored because nothing changes it afterwards.
            setTextColor(getColor(R.styleable.NextVideoTitleTextView_npp_textColor, Color.WHITE))
            // Set after the XML attributes were applied, so a long title is always cut to one line
            // ending in an ellipsis, whatever the layout says.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            recycle()
        }
    }

    private fun updateTopMargin() {
        val params = layoutParams
        val topMargin = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeMarginTop
        } else {
            portraitMarginTop
        }
        // Only these four LayoutParams types get the margin; other types are reassigned unchanged.
        when (params) {
            is LinearLayout.LayoutParams -> {
                params.topMargin = topMargin
            }
            is RelativeLayout.LayoutParams -> {
                params.topMargin = topMargin
            }
            is FrameLayout.LayoutParams -> {
                params.topMargin = topMargin
            }
            is ConstraintLayout.LayoutParams -> {
                params.topMargin = topMargin
            }
        }
        // Reassigning the params requests a layout so the new margin takes effect.
        layoutParams = params
    }

    override fun bind(uiContext: UiContext) {
        updateTopMargin()
        // Every emission replaces the shown title with the new next video's title.
        uiContext.nextVideo.subscribe { nextVideo ->
            ViewUtils.applyText(this, nextVideo.title)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the margin because its value depends on orientation.
        updateTopMargin()
    }

    override fun unbind(uiContext: UiContext) {

    }
}
