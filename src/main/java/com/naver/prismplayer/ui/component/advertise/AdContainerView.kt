/*
 * Ad progress bar that moves itself each time the bound UiContext reports a new view height. It
 * sets its bottom margin so its centre sits at half that height, and adds 15dp left and right
 * margins for four parent layout types.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.systemui.DensityUtils

open class AdContainerView @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : AdProgressBar(context, attributes, defStyleAttr) {

    /**
     * Converted once, on first use, because it depends on the display metrics.
     */
    private val horizontalMargin by lazy {
        DensityUtils.dpToPx(resources.displayMetrics, 15f)
    }

    override fun bind(uiContext: UiContext) {
        super.bind(uiContext)
        uiContext.viewHeight().subscribe {
            // Assigning layoutParams back, rather than only changing them, makes the view request
            // a new layout so the margins take effect.
            layoutParams = layoutParams.apply {
                // Example: a reported height of 600 and a bar height of 40 give 300 - 20 = 280.
                val bottomMargin = it / 2 - layoutParams.height / 2
                // Any other LayoutParams type gets no margins and is assigned back unchanged.
                if (this is LinearLayout.LayoutParams) {
                    this.bottomMargin = bottomMargin
                    this.leftMargin = horizontalMargin
                    this.rightMargin = horizontalMargin
                } else if (this is RelativeLayout.LayoutParams) {
                    this.bottomMargin = bottomMargin
                    this.leftMargin = horizontalMargin
                    this.rightMargin = horizontalMargin
                } else if (this is FrameLayout.LayoutParams) {
                    this.bottomMargin = bottomMargin
                    this.leftMargin = horizontalMargin
                    this.rightMargin = horizontalMargin
                } else if (this is ConstraintLayout.LayoutParams) {
                    this.bottomMargin = bottomMargin
                    this.leftMargin = horizontalMargin
                    this.rightMargin = horizontalMargin
                }
            }
        }
    }

}
