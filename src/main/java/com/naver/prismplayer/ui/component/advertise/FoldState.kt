package com.naver.prismplayer.ui.component.advertise

/** The state of a text banner ad view: its fold state, and how far its display has got. */
enum class FoldState {
    NONE,
    OPENED,
    FOLDED,
    CLOSED,
    AD_DISPLAY_START,
    AD_DISPLAYED,
    ERROR
}

/** The fold state under the name the banner views use. */
typealias AdState = FoldState
