package com.naver.prismplayer.playback

/**
 * The player under the name most of the SDK uses; its members and state enum are [Player]'s, and
 * each player made by a [Player.Factory] is one.
 */
interface Player2 : Player {
    typealias State = Player.State

    typealias PlayerState = Player.State

    typealias Factory = Player.Factory

    typealias AppComponent = com.naver.prismplayer.playback.AppComponent

    companion object {
        @JvmStatic
        val appComponent: com.naver.prismplayer.playback.AppComponent.Companion
            get() = com.naver.prismplayer.playback.AppComponent

        @JvmStatic
        fun config(): com.naver.prismplayer.playback.AppComponent = Player.config()

        /** The SDK configuration, under the name the live window settings read it by. */
        @JvmStatic
        val instance: com.naver.prismplayer.playback.AppComponent get() = Player.config()

        /** Sets the SDK configuration once, before any player is made. */
        @JvmStatic
        fun init(component: com.naver.prismplayer.playback.AppComponent) = Player.init(component)
    }
}
