/*
 * Locates its PrismPlayerView and attaches itself to that view's UI when added to a window, then
 * detaches when removed. The view is found first as an ancestor. Failing that, it is looked for as
 * a descendant of the nearest PrismPlayerContainer ancestor. Binding itself flows through
 * BindableUiComponent to bindStateChangeListener. The child-view cache works as in the other
 * layouts.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import com.naver.prismplayer.ui.PrismPlayerContainer
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.util.findChildView
import com.naver.prismplayer.util.findParentView

/**
 * 윈도우에 attach 될 때 [PrismPlayerView]의 UiContext가 준비되어 있으면 [PrismPlayerView.attachUi]로 bind를 재시도하고,
 * detach 될 때 [PrismPlayerView.detachUi] 하는 레이아웃.
 */
class PrismPlayerBindLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    BindableUiComponent {
    override var bindStateChangeListener: UiBinder? = null
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Nothing is cached here: the tree is searched on every read, so the lookup runs again on each
     * use and follows any re-parenting.
     */
    private val prismPlayerView: PrismPlayerView?
        get() = findParentView(this) {
            it is PrismPlayerView
        } as? PrismPlayerView ?: (findParentView(this) {
            it is PrismPlayerContainer
        })?.let {
            findChildView(it) { view ->
                view is PrismPlayerView
            }
        } as? PrismPlayerView

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        prismPlayerView?.let {
            // Attaches only when the UiContext exists and reports ready; otherwise nothing is
            // attached on this window attach.
            if (it.uiContext?.isReady() == true) {
                prismPlayerView?.attachUi(this)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        prismPlayerView?.detachUi(this)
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
