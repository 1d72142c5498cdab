package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.utils.animateVisibility
import com.naver.prismplayer.util.subscribe

/** The bottom part of the controls overlay: shown and hidden with it. */
open class BottomOverlayLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {
        uiContext.overlayVisible.subscribe { visible ->
            animateVisibility(if (visible) View.VISIBLE else View.GONE, if (uiContext.isAnimated) uiContext.animationDuration else 0)
        }
    }

    override fun unbind(uiContext: UiContext) {}
}
