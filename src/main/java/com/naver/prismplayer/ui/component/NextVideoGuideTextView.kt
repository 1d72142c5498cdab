/*
 * Shows the fixed "next video" guide string with a top margin that depends on screen orientation,
 * and recolours it when the next video is highlighted. The constructor reads both margins, the
 * text size and the colour from styled attributes. bind applies the margin for the current
 * orientation and subscribes to uiContext.nextVideo to switch between white and the configured
 * colour. onConfigurationChanged reapplies the margin after a rotation.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.systemui.DensityUtils
import com.naver.prismplayer.util.subscribe

open class NextVideoGuideTextView @JvmOverloads constructor(
    context: Context, attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributes, defStyleAttr),
    UiComponent {

    /**
     * Both margins default to 14dp converted to pixels, and the init block replaces each one from
     * its own attribute, so portrait and landscape can differ.
     */
    private var portraitMarginTop = DensityUtils.dpToPx(resources.displayMetrics, 14f)
    private var landscapeMarginTop = DensityUtils.dpToPx(resources.displayMetrics, 14f)
    /**
     * Holds npp_textColor, or npp_grey01 when that attribute is absent, so the text can return to
     * it once the next video is no longer highlighted.
     */
    private var guideColor: Int

    init {
        context.obtainStyledAttributes(attributes, R.styleable.NextVideoGuideTextView).apply {
            portraitMarginTop =
                    getDimensionPixelSize(R.styleable.NextVideoGuideTextView_npp_layoutPortraitTopMargin,
                        portraitMarginTop)
            landscapeMarginTop =
                    getDimensionPixelSize(R.styleable.NextVideoGuideTextView_npp_layoutLandscapeTopMargin,
                        landscapeMarginTop)

            // default font size when none was set
            val textSizeStyle = AppCompatTextView(context)
            // A fresh AppCompatTextView built with the same context carries the theme's default
            // size. If this view still has that size, no size came from XML or style, so 13sp is
            // applied; the getter returns pixels and the setter takes sp.
            if (textSizeStyle.textSize == textSize) {
                textSize = 13f
            }
            guideColor =
                    getColor(R.styleable.NextVideoGuideTextView_npp_textColor,
                        ContextCompat.getColor(context, R.color.npp_grey01))
            setTextColor(guideColor)

            setText(context.resources.getString(R.string.npp_next_guide))
            // Recycled only after every attribute has been read from it.
            recycle()
        }
    }

    private fun updateTopMargin() {
        val params = layoutParams
        // Orientation is read from the current resources on each call, so the margin follows a
        // rotation.
        val topMargin: Int = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeMarginTop
        } else {
            portraitMarginTop
        }
        // Only these four LayoutParams types receive the margin; any other type is written back
        // unchanged.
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
        // Reassigning the params makes the view request a new layout with the changed margin.
        layoutParams = params
    }

    override fun bind(uiContext: UiContext) {
        updateTopMargin()

        // Each emission overwrites the colour: white for a highlighted next video, otherwise the
        // colour read in the constructor.
        uiContext.nextVideo.subscribe { nextVideo ->
            setTextColor(if (nextVideo.isHighlighted) {
                ContextCompat.getColor(context, R.color.npp_white)
            } else {
                guideColor
            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The margins depend on orientation, so they are recomputed after every configuration
        // change.
        updateTopMargin()
    }

    override fun unbind(uiContext: UiContext) {

    }
}
