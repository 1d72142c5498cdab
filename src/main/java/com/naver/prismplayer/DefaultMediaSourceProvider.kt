package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.playback.DefaultPlayer
import com.naver.prismplayer.playback.Player2

class DefaultMediaSourceProvider : Player2.Factory {
    /**
     * The extra argument is ignored; every call builds a new DefaultPlayer.
     */
    override fun create(context: Context, extra: Any?): Player2 {
        return DefaultPlayer(context).apply { setPlayerSetup(BasePlayerSetup()) }
    }
}
