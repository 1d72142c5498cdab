/*
 * Shows this layout only while the live status from the UiContext is STOPPED or ENDED, and hides
 * it for every other status. bind registers that subscription, and unbind does nothing.
 * findCachedView keeps child views found by id in a map created on first use, which clearViewCache
 * empties.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

/**
 * Live status constraint Layout(STOP, END)
 */
open class LiveStatusConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: UiContext) {
        uiContext.liveStatus.subscribe { liveStatusModel ->
            when (liveStatusModel.liveStatus) {
                LiveStatus.STOPPED,
                LiveStatus.ENDED -> {
                    visibility = View.VISIBLE
                }
                else -> {
                    visibility = View.GONE
                }
            }
        }
    }

    override fun unbind(uiContext: UiContext) = Unit

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // On a miss, findViewById runs and its result is stored, but a stored null still counts as
        // a miss.
        return viewCache!![id] ?: findViewById<View?>(id).also {
            viewCache!![id] = it
        }
    }
}
