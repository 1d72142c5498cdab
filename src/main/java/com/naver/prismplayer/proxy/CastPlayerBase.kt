package com.naver.prismplayer.proxy

import android.content.Context
import com.naver.prismplayer.playback.MediaStreamSource
import com.naver.prismplayer.playback.PlaybackParams
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.Player2

/**
 * A player over [innerPlayer]: everything passes to it, the stream sources it loads through
 * [loadStreamSource] and the track choices through [selectTrack], which subclasses override.
 */
open class CastPlayerBase(
    protected val context: Context,
    protected val innerPlayer: Player
) : Player2, Player by innerPlayer {

    /** The stream source last loaded through this player. */
    override var streamSource: MediaStreamSource? = null
        protected set

    override fun load(source: MediaStreamSource, params: PlaybackParams?, reset: Boolean) {
        streamSource = source
        loadStreamSource(source, params ?: PlaybackParams.DEFAULT, reset)
    }

    protected open fun loadStreamSource(proxyStreamSource: MediaStreamSource, playbackParams: PlaybackParams, reset: Boolean) {
        innerPlayer.load(proxyStreamSource, playbackParams, reset)
    }

    override fun selectTrack(trackType: Int, trackId: String?) {
        innerPlayer.selectTrack(trackType, trackId)
    }
}
