/*
 * Chooses for each source whether to cast it or play it locally, and builds data source factories
 * that carry an optional array of HLS media tags. Castable sources go through the base class. Any
 * other source ends the cast session and is loaded on the local player with the same params and
 * reset flag. The factory override forwards its arguments unchanged to createMediaStreamFactory
 * and adds exclusiveHlsMediaTags last.
 */
package com.naver.prismplayer.player.cast.googlecast

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.akamai.EncryptedStreamSource
import com.naver.prismplayer.hls2.createMediaStreamFactory
import com.naver.prismplayer.playback.MediaStreamSource
import com.naver.prismplayer.playback.PlaybackParams
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.proxy.CastPlayerBase
import com.naver.prismplayer.proxy.isCastable

class GoogleCastPlayer(
    context: Context,
    player: Player,
    domain: String,
    private val exclusiveHlsMediaTags: Array<String>? = null
) : CastPlayerBase(context, player, domain) {
    override fun setMediaSource(
        mediaStreamSource: MediaStreamSource,
        playbackParams: PlaybackParams,
        reset: Boolean
    ) {
        // Decided again on each call, so one instance may switch between casting and local
        // playback as sources change.
        if (mediaStreamSource.isCastable()) {
            super.setMediaSource(mediaStreamSource, playbackParams, reset)
        } else {
            // Not castable: stop the cast session and hand the source to the local player
            stopCasting()
            localPlayer().load(mediaStreamSource, playbackParams, reset)
        }
    }

    override fun createSourceFactory(
        context: Context,
        mediaStreamSource: MediaStreamSource,
        playbackParams: PlaybackParams,
        bandwidthMeter: DefaultBandwidthMeter,
        selectedStream: MediaStream,
        cacheKey: String?,
        multiTrackId: () -> String,
        secureHlsDrm: EncryptedStreamSource?,
        embeddingSubtitle: Boolean
    ): DataSource.Factory {
        return createMediaStreamFactory(context, mediaStreamSource, playbackParams, bandwidthMeter, selectedStream, cacheKey, multiTrackId, secureHlsDrm, embeddingSubtitle, exclusiveHlsMediaTags)
    }
}
