/*
 * Extends the default player module so that every renderer config it builds gets r0 called with
 * Int.MAX_VALUE; a null config passes through unchanged.
 */
package com.nhncorp.jrapp.player

import com.naver.prismplayer.Media
import com.naver.prismplayer.DefaultPlayerModule
import com.naver.prismplayer.playback.PlaybackParams

class JrPlaybackSession: DefaultPlayerModule() {
    override fun createRendererConfig(media: Media): PlaybackParams? {
        return super.createRendererConfig(media)?.apply {
            r0(Int.MAX_VALUE)
        }
    }
}
