/*
 * Holds the options of one playback, read when the engine is built: buffer sizes, low-latency
 * buffers, network timeouts, adaptive quality switching, the most video height and cache flags. A
 * Factory makes a set for a given media; otherwise DEFAULT is used. All fields are vars, so one
 * instance can be changed before it is handed to a player.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.Media

/**
 * Settings of one playback: buffering, adaptive quality switching, network timeouts and cache
 * use. [DEFAULT] holds ExoPlayer's defaults.
 */
data class PlaybackParams @JvmOverloads constructor(
    var id: String? = null,
    var minBufferMs: Int = 50_000,
    var maxBufferMs: Int = 50_000,
    var bufferForPlaybackMs: Int = 2_500,
    var bufferForPlaybackAfterRebufferMs: Int = 5_000,
    var lowLatencyBufferForPlaybackMs: Int = 1_000,
    var lowLatencyBufferForPlaybackAfterRebufferMs: Int = 1_000,
    var bufferDurationUs: Long = 0,
    var rendererConfig: String? = null,
    var connectTimeoutMs: Int = 8_000,
    var readTimeoutMs: Int = 8_000,
    var minDurationForQualityIncreaseMs: Int = 10_000,
    var maxDurationForQualityDecreaseMs: Int = 25_000,
    var minDurationToRetainAfterDiscardMs: Int = 25_000,
    var bandwidthFraction: Float = 0.7f,
    var bufferedFractionToLiveEdgeForQualityIncrease: Float = 0.75f,
    var minTimeBetweenBufferReevaluationMs: Long = 2_000,
    var initialBitrate: Long = 0,
    /** Most video height the quality selection may pick. */
    var maxVideoHeight: Int = Int.MAX_VALUE,
    var streamFlags: StreamFlags = StreamFlags()
) {
    /**
     * Whether the stream is read from and written to the cache; both off by default.
     */
    data class StreamFlags(var readFromCache: Boolean = false, var writeToCache: Boolean = false)

    /**
     * Picks the playback params for each media as it is played.
     */
    fun interface Factory {
        fun createOptions(media: Media): PlaybackParams
    }

    companion object {
        /**
         * A single shared instance; its fields are vars, so changing one changes it for every
         * holder.
         */
        @JvmField
        val DEFAULT = PlaybackParams()
    }
}
