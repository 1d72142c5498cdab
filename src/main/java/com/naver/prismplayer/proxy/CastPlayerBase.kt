package com.naver.prismplayer.proxy

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.gms.cast.framework.CastContext
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.akamai.EncryptedStreamSource
import com.naver.prismplayer.hls2.createMediaStreamFactory
import com.naver.prismplayer.playback.MediaStreamSource
import com.naver.prismplayer.playback.PlaybackParams
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.selectedStream

/**
 * A player over [innerPlayer]: everything passes to it, the stream sources it loads through
 * [setMediaSource] and the track choices through [selectTrack], which subclasses override.
 * [domain] is the proxy domain the cast device reaches.
 */
open class CastPlayerBase(
    protected val context: Context,
    protected val innerPlayer: Player,
    protected val domain: String = DEFAULT_PROXY_DOMAIN
) : Player2, Player by innerPlayer {

    /** The stream source last loaded through this player. */
    override var streamSource: MediaStreamSource? = null
        protected set

    override fun load(source: MediaStreamSource, params: PlaybackParams?, reset: Boolean) {
        streamSource = source
        setMediaSource(source, params ?: PlaybackParams.DEFAULT, reset)
    }

    open fun setMediaSource(proxyStreamSource: MediaStreamSource, playbackParams: PlaybackParams, reset: Boolean) {
        innerPlayer.load(proxyStreamSource, playbackParams, reset)
    }

    override fun selectTrack(trackType: Int, trackId: String?) {
        innerPlayer.selectTrack(trackType, trackId)
    }

    /** The data source factory for [mediaStreamSource]'s [selectedStream]. */
    open fun createSourceFactory(
        context: Context,
        mediaStreamSource: MediaStreamSource,
        playbackParams: PlaybackParams,
        bandwidthMeter: DefaultBandwidthMeter,
        selectedStream: MediaStream,
        cacheKey: String?,
        multiTrackId: () -> String,
        secureHlsDrm: EncryptedStreamSource?,
        embeddingSubtitle: Boolean
    ): DataSource.Factory = createMediaStreamFactory(
        context, mediaStreamSource, playbackParams, bandwidthMeter, selectedStream, cacheKey, multiTrackId, secureHlsDrm, embeddingSubtitle
    )

    /** Ends the current Google Cast session, if the cast framework has one. */
    fun stopCasting() {
        CastContext.getSharedInstance()?.sessionManager?.endCurrentSession(true)
    }

    /** The player that plays on this device. */
    fun localPlayer(): Player = innerPlayer
}

/**
 * A cast device fetches the stream itself: only an http(s) stream without content protection
 * can be cast.
 */
fun MediaStreamSource.isCastable(): Boolean {
    val stream = selectedStream ?: return false
    return (stream.uri.scheme == "http" || stream.uri.scheme == "https") && stream.contentProtections.isNullOrEmpty()
}
