package com.naver.prismplayer.ui.component.viewgroup

/** Holds the multi-view layout's states ([MultiViewLayoutSwitchMap], [MultiViewStateSwitchMap]). */
class MultiViewLayout private constructor() {
    enum class State { LOADING, WAITING_AT_70P, LAST_FRAME }
}
