package com.naver.prismplayer.video

/** How the 360 camera looks at the picture; [NORMAL] is the default view. */
enum class CameraMode {
    NORMAL
}
