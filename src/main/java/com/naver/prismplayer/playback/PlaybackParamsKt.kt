package com.naver.prismplayer.playback

/**
 * Returns a copy of [playbackParams], or of [PlaybackParams.DEFAULT] when it is null,
 * with the buffer settings and the bandwidth fraction overridden.
 *
 * @param playbackParams The existing [PlaybackParams] object.
 * @return The new [PlaybackParams].
 */
internal fun withDefaults(playbackParams: PlaybackParams? = null): PlaybackParams {
    val monitoringOption = playbackParams?: PlaybackParams.DEFAULT
    // Min and max buffer are both 10000 ms, which pins the buffer target at 10 s. Fields not
    // listed keep the values from the source params.
    return monitoringOption.copy(
        minBufferMs = 10000,
        maxBufferMs = 10000,
        bufferForPlaybackMs = 1000,
        bufferForPlaybackAfterRebufferMs = 1000,
        lowLatencyBufferForPlaybackMs = 1000,
        lowLatencyBufferForPlaybackAfterRebufferMs = 1000,
        bandwidthFraction = 0.6f,
    )
}
