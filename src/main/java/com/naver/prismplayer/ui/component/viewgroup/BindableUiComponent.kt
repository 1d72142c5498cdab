/*
 * Forwards bind and unbind to the optional bindStateChangeListener, passing true on bind and false
 * on unbind; with no listener set, both do nothing.
 */
package com.naver.prismplayer.ui.component.viewgroup

import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

interface BindableUiComponent : UiComponent {
    var bindStateChangeListener: UiBinder?

    override fun bind(uiContext: UiContext) {
        bindStateChangeListener?.bindUi(uiContext, true)
    }

    override fun unbind(uiContext: UiContext) {
        bindStateChangeListener?.bindUi(uiContext, false)
    }
}
