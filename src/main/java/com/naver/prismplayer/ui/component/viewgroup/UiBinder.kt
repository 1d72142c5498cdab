/*
 * Hook given a UiContext and a bind flag; its default does nothing.
 */
package com.naver.prismplayer.ui.component.viewgroup

import com.naver.prismplayer.ui.UiContext

interface UiBinder {
    fun bindUi(uiContext: UiContext, bind: Boolean) {}
}
