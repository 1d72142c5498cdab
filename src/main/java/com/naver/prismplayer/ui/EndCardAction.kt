package com.naver.prismplayer.ui

/** What the player UI offers when playback finishes: the next video, or replaying this one. */
enum class EndCardAction {
    NEXT_VIDEO,
    REPLAY_VIEW
}

/** The end-card action under the name the UI components use. */
typealias FinishBehavior = EndCardAction
