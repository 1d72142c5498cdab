/*
 * Shows subtitle cue text in a text view that hides itself when the text is blank and caps its
 * width by screen orientation. bind keeps the UiContext and subscribes to player state and cast
 * events: loading hides the view, while an ended cast session, or a cast device already selected
 * at bind time, clears the text. The bottom margin follows the visible flag and the UiContext
 * bottom offset, so updateBottomMargin depends on the uiContext that bind sets and unbind clears.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.cast.CastEvent
import com.naver.prismplayer.cast.CastManager
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.systemui.DensityUtils
import com.naver.prismplayer.ui.control.ControlListener

/**
 * Cue Text 를 보여주기 위한 TextView
 */
open class CueTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, EventListener, ControlListener {
    /**
     * Set only between bind and unbind; while null, the margin falls back to 15dp.
     */
    private var uiContext: UiContext? = null

    /**
     * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and gives a 350dp cap; any other value,
     * portrait included, gives 260dp.
     */
    private fun updateMaxWidth(orientation: Int) {
        val displayMetrics = resources.displayMetrics
        setMaxWidth(
            DensityUtils.dpToPx(
                displayMetrics,
                if (orientation == 2) 350.0f else 260.0f
            )
        )
    }

    /**
     * Example: visible with a bottom offset of 10 gives 40dp; hidden, or an offset of zero or
     * absent, gives 15dp.
     */
    private fun updateBottomMargin(visible: Boolean) {
        val layoutParams = layoutParams
        val d1 = DensityUtils.dpToPx(
            resources.displayMetrics,
            if (visible) {
                if ((uiContext?.bottomOffset()?.value ?: 0) > 0) 40f else 15f
            } else 15f
        )
        // Only these four layout param types get the margin; any other type is left unchanged but
        // is still reassigned below.
        if (layoutParams is LinearLayout.LayoutParams) {
            val linearLayoutParams: LinearLayout.LayoutParams =
                layoutParams
            linearLayoutParams.bottomMargin = d1
        } else if (layoutParams is RelativeLayout.LayoutParams) {
            val relativeLayoutParams: RelativeLayout.LayoutParams =
                layoutParams
            relativeLayoutParams.bottomMargin = d1
        } else if (layoutParams is FrameLayout.LayoutParams) {
            val frameLayoutParams: FrameLayout.LayoutParams =
                layoutParams
            frameLayoutParams.bottomMargin = d1
        } else if (layoutParams is ConstraintLayout.LayoutParams) {
            val constraintLayoutParams: ConstraintLayout.LayoutParams = layoutParams
            constraintLayoutParams.bottomMargin = d1
        }
        // Reassigning the params makes the view lay out again so the new margin takes effect.
        setLayoutParams(layoutParams)
    }

    // com.naver.prismplayer.ui.UiComponent
    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        updateMaxWidth(resources.configuration.orientation)
        // On entering LOADING the view is hidden and the margin reset, so a cue from earlier
        // playback is not left on screen.
        uiContext.playerState.subscribe { playerState ->
            if (playerState == Player2.PlayerState.LOADING) {
                visibility = View.GONE
                updateBottomMargin(false)
            }
        }
        uiContext.castEvent().subscribe { castEvent ->
            if (castEvent is CastEvent.CastSessionEnded) {
                setCueText("")
            }
        }
        if (CastManager.selected) {
            setCueText("")
        }
    }

    /**
     * Leaves the view hidden with the 15dp margin before dropping the context.
     */
    override fun unbind(uiContext: UiContext) {
        visibility = View.GONE
        updateBottomMargin(false)
        this.uiContext = null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        updateBottomMargin(visible)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is treated as portrait, so the 260dp cap applies.
        updateMaxWidth(newConfig?.orientation ?: Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onCueText(text: String) {
        setCueText(text)
    }

    fun setCueText(text: String) {
        setText(text)
        // Text of only whitespace counts as blank and hides the view as well.
        visibility = if (text.isBlank()) View.GONE else View.VISIBLE
    }

}
