package com.naver.prismplayer.ui.listener

/** The kind of button shown by [ControlListener.showNextButton]; no kind is named by the SDK's callers. */
enum class NextButtonType
