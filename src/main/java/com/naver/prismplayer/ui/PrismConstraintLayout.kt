package com.naver.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A group of player controls: attached to a [PrismPlayerView], it binds the [UiComponent]s inside
 * it (including those added later) to the view's [UiContext].
 */
open class PrismConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {
    private val components = ComponentGroupBinder(this)

    override fun bind(uiContext: UiContext) = components.bind(uiContext)

    override fun unbind(uiContext: UiContext) = components.unbind(uiContext)

    override fun onViewAdded(view: View) {
        super.onViewAdded(view)
        components.onViewAdded(view)
    }

    override fun onViewRemoved(view: View) {
        super.onViewRemoved(view)
        components.onViewRemoved(view)
    }
}
