package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.util.subscribe

class VideoCoverUiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VideoCoverView(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: UiContext) {
        super.bind(uiContext)
        // Fade the cover with the offset and only accept clicks while it is visible
        uiContext.coverOffset
            .subscribe { offset ->
                alpha = offset
                // Only an exact 0f turns clicks off, so a cover that is partly faded still takes
                // touches meant for the views beneath it.
                isClickable = offset != 0f
            }
    }
}
