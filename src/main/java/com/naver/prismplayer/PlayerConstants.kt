/*
 * String resource ids of the messages shown for each kind of player error.
 */
package com.naver.prismplayer

object PlayerConstants {
    /** Messages shown for a [com.naver.prismplayer.playback.PrismPlayerException]. */
    object ErrorStringRes {
        @JvmField
        val DEFAULT = R.string.prismplayer_error_default

        @JvmField
        val NETWORK = R.string.prismplayer_error_network

        @JvmField
        val PLAYER = R.string.prismplayer_error_player

        @JvmField
        val PLAY_INFO = R.string.prismplayer_error_play_info
    }
}
