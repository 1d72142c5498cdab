/*
 * Sets this frame layout's visibility from the UiContext scale factor stream. It also offers an
 * id-keyed child view cache that findCachedView fills lazily and clearViewCache empties.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

/**
 * Visible only while the scale factor is at least 1.
 */
@Deprecated("Deprecated 2.11", ReplaceWith("ReactiveVisibilityLayout"))
open class ScaleVisibilityFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: UiContext) {
        // The boundary is inclusive, so 1.0 shows the layout and 0.99 hides it.
        uiContext.scaleFactor.subscribe { scaleFactor ->
            visibility = if (scaleFactor >= 1f) View.VISIBLE else View.GONE
        }
    }

    override fun unbind(uiContext: UiContext) = Unit

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The map is created on the first call, so a layout that never looks up children allocates
     * none.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![id] ?: findViewById<View?>(id).also {
            viewCache!![id] = it
        }
    }
}
