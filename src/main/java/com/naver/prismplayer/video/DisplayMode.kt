package com.naver.prismplayer.video

/** How a render view shows the picture: [NORMAL] is the flat, touch-panned view. */
enum class DisplayMode {
    NORMAL
}
