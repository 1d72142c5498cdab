package com.naver.prismplayer.live2

/** How the player acts when it falls behind the live window; [LiveWindowConfig.behindLiveWindow]. */
enum class LiveWindowOption {
    OFF
}
