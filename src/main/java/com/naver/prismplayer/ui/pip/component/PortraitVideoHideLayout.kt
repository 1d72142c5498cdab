/*
 * A frame layout whose visibility follows the bound video size: it shows only while the size's
 * first value is larger than its second.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.util.subscribe

open class PortraitVideoHideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {
        uiContext.videoSize.subscribe {
            // Equal values, such as a square size, give GONE, the same as when second is larger.
            visibility = if (it.first > it.second) View.VISIBLE else View.GONE
        }
    }

    override fun unbind(uiContext: UiContext) {
    }
}
