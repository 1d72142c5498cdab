/*
 * Unpacks width, height, rotation and pixel ratio from a video size event into a single listener
 * call.
 */
package com.naver.prismplayer.playback

internal class VideoSizeDispatch(private val event: PlayerEvent) : (EventListener) -> Unit {
    /**
     * The event must be a VideoSize, or the first cast throws ClassCastException before the
     * listener is reached.
     */
    override fun invoke(listener: EventListener) = listener.onVideoSizeChanged(
        (event as PlayerEvent.VideoSize).width,
        (event as PlayerEvent.VideoSize).height,
        (event as PlayerEvent.VideoSize).rotation,
        (event as PlayerEvent.VideoSize).pixelRatio
    )
}
