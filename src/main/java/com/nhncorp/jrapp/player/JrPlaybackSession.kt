package com.nhncorp.jrapp.player

import com.naver.prismplayer.Media
import com.naver.prismplayer.SupportPlaybackSession
import com.naver.prismplayer.playback.PlaybackParams

class JrPlaybackSession: SupportPlaybackSession() {
    override fun onCreatePlaybackParams(media: Media): PlaybackParams? {
        // A null result from the base class passes through unchanged; otherwise r0 gets
        // Int.MAX_VALUE.
        return super.onCreatePlaybackParams(media)?.apply {
            r0(Int.MAX_VALUE)
        }
    }
}
