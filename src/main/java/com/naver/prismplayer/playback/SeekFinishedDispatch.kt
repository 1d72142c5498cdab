/*
 * Reports where a seek ended and whether it succeeded, and the event must be a SeekFinished or the
 * cast throws.
 */
package com.naver.prismplayer.playback

internal class SeekFinishedDispatch(private val event: PlayerEvent, private val success: Boolean) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onSeekFinished((event as PlayerEvent.SeekFinished).position, success)
}
