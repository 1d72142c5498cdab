/*
 * Shows or hides the layout from the UiContext's overlayVisible stream once bound, and animates
 * only when the context says it is animated. unbind does nothing. It keeps the same lazily built
 * id-to-view cache as the other layouts.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.utils.animateVisibility
import com.naver.prismplayer.util.subscribe

class OverlayConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    UiComponent {

    private var viewCache: HashMap<Int, View>? = null

    override fun bind(uiContext: UiContext) {
        uiContext.overlayVisible.subscribe { activate ->
            if (activate) {
                // Showing a layout that is already VISIBLE uses a duration of 0, so repeated true
                // values do not replay the fade.
                animateVisibility(
                    View.VISIBLE,
                    if (!uiContext.isAnimated || visibility == View.VISIBLE) 0 else uiContext.animationDuration)
            } else if (visibility == View.VISIBLE) {
                animateVisibility(
                    View.GONE,
                    if (uiContext.isAnimated) uiContext.animationDuration else 0)
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedViewById(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] ?: run {
            findViewById<View>(id).apply {
                viewCache!![id] = this
            }
        }
    }
}
