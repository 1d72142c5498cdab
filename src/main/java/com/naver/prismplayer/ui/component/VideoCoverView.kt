package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

/** An image laid over the video (its cover); subclasses follow the [UiContext] they are bound to. */
open class VideoCoverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {}

    override fun unbind(uiContext: UiContext) {}
}
