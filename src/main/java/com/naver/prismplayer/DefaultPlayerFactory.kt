/*
 * Builds each requested Player2 as a DefaultPlayer set up with a new DefaultPlayerModule; the
 * context and extra arguments go unused.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.playback.DefaultPlayer
import com.naver.prismplayer.playback.Player2

class DefaultPlayerFactory : Player2.Factory {
    override fun create(context: Context, extra: Any?): Player2 {
        return DefaultPlayer().apply {
            setPlayerSetup(
                DefaultPlayerModule()
            )
        }
    }
}
