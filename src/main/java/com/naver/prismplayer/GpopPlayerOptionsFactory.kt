/*
 * Starts from the parent factory's playback params. When Gpop returns a playback parameter for the
 * current Wi-Fi state and the media's channel, it overrides the initial and maximum bitrate, the
 * default resolution and both timeouts.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.playback.PlaybackParams
import com.naver.prismplayer.util.NetworkUtils

class GpopPlayerOptionsFactory : PlayerOptionsFactory() {

    override fun createOptions(media: Media): PlaybackParams {
        return super.createOptions(media).apply {
            val context = AppComponent.getInstance().application
            /**
             * playback parameter 적용
             */
            Gpop.getPlaybackParameter(NetworkUtils.isWifiConnected(context), channelId = media.metadata.channelId ?: "")?.let {
                initialBitrate(it.initialBitrate)
                maxBitrate(it.maxBitrate)
                defaultResolution(it.defaultResolution)
                connectionTimeoutMs(it.connectionTimeoutMs.toInt())
                readTimeoutMs(it.readTimeoutMs.toInt())
            }
        }
    }
}
