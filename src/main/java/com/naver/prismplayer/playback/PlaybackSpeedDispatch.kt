/*
 * Reports playback speed to a listener as a whole-number percentage.
 */
package com.naver.prismplayer.playback

internal class PlaybackSpeedDispatch(private val speed: Float) : (EventListener) -> Unit {
    /**
     * The speed is scaled by 100 and truncated toward zero, so 1.5 becomes 150 and 0.333 becomes
     * 33.
     */
    override fun invoke(listener: EventListener) =
        listener.onPlaybackSpeedChanged((speed * 100).toInt())
}
