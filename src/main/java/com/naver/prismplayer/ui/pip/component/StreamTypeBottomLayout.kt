/*
 * A bottom overlay that keeps its parent's binding and adds a rule on stream type: it hides during
 * ads and shows otherwise.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.component.viewgroup.BottomOverlayLayout
import com.naver.prismplayer.util.subscribe

open class StreamTypeBottomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomOverlayLayout(context, attrs, defStyleAttr) {
    override fun bind(uiContext: UiContext) {
        // The parent's bind runs first, and this stream-type subscription is added after it.
        super.bind(uiContext)
        uiContext.streamType.subscribe {
            // Any stream type other than AD makes the layout visible.
            visibility = if (it != StreamType.AD) View.VISIBLE else View.GONE
        }
    }
}
