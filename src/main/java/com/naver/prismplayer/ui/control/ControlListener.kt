package com.naver.prismplayer.ui.control

/** [com.naver.prismplayer.ui.listener.ControlListener] under its other package. */
typealias ControlListener = com.naver.prismplayer.ui.listener.ControlListener
