package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

/** A text view of the player UI; subclasses follow the [UiContext] they are bound to. */
open class ReactiveTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: UiContext) {}

    override fun unbind(uiContext: UiContext) {}
}
