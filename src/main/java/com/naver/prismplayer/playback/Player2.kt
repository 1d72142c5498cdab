package com.naver.prismplayer.playback

/**
 * The player. Its playback members come with the player implementation; the companion gives
 * the SDK configuration ([AppComponent]) the loaders and API calls read.
 */
interface Player2 {
    companion object {
        @JvmStatic
        val appComponent: AppComponent.Companion
            get() = AppComponent

        @JvmStatic
        fun config(): AppComponent = AppComponent.current()
    }
}
