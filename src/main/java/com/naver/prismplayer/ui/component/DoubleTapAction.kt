package com.naver.prismplayer.ui.component

/** Which half of the player was double-tapped: rewind (LEFT) or fast-forward (RIGHT). */
enum class DoubleTapAction {
    LEFT,
    RIGHT
}
