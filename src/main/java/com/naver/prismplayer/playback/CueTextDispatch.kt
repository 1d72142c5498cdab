/*
 * Passes the text of a cue text player event to a listener.
 */
package com.naver.prismplayer.playback

internal class CueTextDispatch(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onCueText((event as PlayerEvent.CueText).text)
}
