/*
 * Builds PlaybackParams for a Media. Every media gets a buffer duration, a LiveSource passes its
 * key as the renderer config, and a low-latency live source also gets tighter buffer limits.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.playback.PlaybackParams
import com.naver.prismplayer.playback.Player2

open class PlayerOptionsFactory : PlaybackParams.Factory {
    /**
     * Gets the context from the app component, so that component must be set up before any options
     * are created.
     */
    override fun createOptions(media: Media): PlaybackParams =
            create(Player2.AppComponent.get().context, media)

    companion object {
        @JvmStatic
        fun create(context: Context, media: Media): PlaybackParams = PlaybackParams().apply {
            // The value is in microseconds: 1,000,000 is one second for live media and 750,000 is
            // 0.75 s for anything else.
            bufferDurationUs = if (media.isLive) 1_000_000 else 750_000
            rendererConfig = (media.source as? LiveSource)?.key
            if ((media.source as? LiveSource)?.isLowLatency == true) {
                minBufferMs = 1000
                maxBufferMs = 2000
                bufferForPlaybackMs = 500
                bufferForPlaybackAfterRebufferMs = 500
            }
        }
    }
}
