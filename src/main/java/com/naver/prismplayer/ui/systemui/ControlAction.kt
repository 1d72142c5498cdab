package com.naver.prismplayer.ui.systemui

/** What a key press asks of the player controls. */
enum class ControlAction {
    SHOW,
    PLAY,
    PAUSE,
    FAST_FORWARD,
    REWIND,
    UNKNOWN
}
