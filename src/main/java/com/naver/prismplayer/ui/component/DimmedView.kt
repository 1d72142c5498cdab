/*
 * Fills itself with a translucent color taken from the DimmedView styleable's dimColor, defaulting
 * to half-opaque black. Once bound, it follows the context's overlayVisible stream and fades
 * itself to VISIBLE or GONE. The fade lasts the context's animationDuration when isAnimated is
 * set, else 0. show() bypasses the fade by stopping any running animation and forcing the view
 * visible.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.utils.ViewUtils
import com.naver.prismplayer.ui.listener.ControlListener
import com.naver.prismplayer.util.subscribe

/**
 * A View for dimming layer
 *
 * It fades in or out whenever the overlay visibility of the bound [UiContext] changes.
 */
class DimmedView @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), UiComponent, ControlListener {

    private var uiContext: UiContext? = null

    init {
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.DimmedView)
        setBackgroundColor(
                a.getColor(R.styleable.DimmedView_dimColor, Color.parseColor("#80000000"))
        )
        a.recycle()
    }

    /**
     * This function can show View as instantly as possible.
     */
    override fun show() {
        // Clearing the listener before cancel keeps the cancelled animation's end callback from
        // acting on this view after visibility is forced below.
        animation?.setAnimationListener(null)
        animation?.cancel()
        visibility = View.VISIBLE
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        uiContext.overlayVisible.subscribe {
            // A fade starts only on a real change: true while already visible, or false while not
            // visible, does nothing, so repeated emissions don't restart the animation.
            if (it) {
                if (visibility != View.VISIBLE) {
                    ViewUtils.fadeVisibility(
                        this,
                        View.VISIBLE,
                        if (uiContext.isAnimated) uiContext.animationDuration else 0L)
                }
            } else if (visibility == View.VISIBLE) {
                ViewUtils.fadeVisibility(
                    this,
                    View.GONE,
                    if (uiContext.isAnimated) uiContext.animationDuration else 0L)
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }
}
