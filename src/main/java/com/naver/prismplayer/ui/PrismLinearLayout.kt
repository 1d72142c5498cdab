package com.naver.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A group of player controls: attached to a [PrismPlayerView], it binds the [UiComponent]s inside
 * it (including those added later) to the view's [UiContext].
 */
open class PrismLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: UiContext? = null

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext
        for (i in 0 until childCount) forEachComponent(getChildAt(i)) { uiContext.bind(it) }
    }

    override fun unbind(uiContext: UiContext) {
        for (i in 0 until childCount) forEachComponent(getChildAt(i)) { uiContext.unbind(it) }
        this.uiContext = null
    }

    override fun onViewAdded(view: View) {
        super.onViewAdded(view)
        uiContext?.let { context -> forEachComponent(view) { context.bind(it) } }
    }

    override fun onViewRemoved(view: View) {
        super.onViewRemoved(view)
        uiContext?.let { context -> forEachComponent(view) { context.unbind(it) } }
    }
}
