package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.playback.AppComponent

/** The application context for code that is handed none (the SDK's configuration's). */
object ContextHolder {
    @JvmStatic
    val context: Context get() = AppComponent.current().context
}
