package com.nhncorp.jrapp.player

import com.naver.prismplayer.Media
import com.naver.prismplayer.DefaultPlayerModule
import com.naver.prismplayer.playback.PlaybackParams

class JrPlaybackSession: DefaultPlayerModule() {
    override fun createRendererConfig(media: Media): PlaybackParams? {
        // A null result from the base class passes through unchanged; otherwise maxVideoHeight gets
        // Int.MAX_VALUE.
        return super.createRendererConfig(media)?.apply {
            maxVideoHeight = Int.MAX_VALUE
        }
    }
}
