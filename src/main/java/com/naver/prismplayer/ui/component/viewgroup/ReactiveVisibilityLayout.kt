/*
 * Sets this layout's visibility from the player's scale factor: bind subscribes to the scale
 * factor and each emitted value shows or hides the view.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.util.subscribe

/**
 * 플레이어의 scaleFactor가 1 이상일 때만 보이고, 그보다 작으면 사라지는 레이아웃 뷰이다.
 */
open class ReactiveVisibilityLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    companion object {}

    override fun bind(uiContext: UiContext) {
        // The threshold is inclusive, so 1.0 gives VISIBLE and 0.99 gives GONE, which also frees
        // its layout space.
        uiContext.scaleFactor.subscribe { scaleFactor ->
            visibility = if (scaleFactor >= 1.0f) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * Visibility stays at whatever the last scale factor set.
     */
    override fun unbind(uiContext: UiContext) {}
}
