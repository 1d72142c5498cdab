package com.naver.prismplayer.ui.listener

/** The kind of button shown by [ControlListener.showReplyButton] once playback can start again. */
enum class ReplyButtonType {
    REPLAY
}
