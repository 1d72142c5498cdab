package com.naver.prismplayer.ui.cover

import android.graphics.drawable.Drawable

/** The image a video's cover shows before playback starts: none unless the app sets one. */
object DefaultCover {
    var drawable: Drawable? = null
}
