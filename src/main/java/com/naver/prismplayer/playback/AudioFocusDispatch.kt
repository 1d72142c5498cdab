/*
 * Forwards the focus change carried by an audio focus player event to a listener.
 */
package com.naver.prismplayer.playback

internal class AudioFocusDispatch(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onAudioFocusChange((event as PlayerEvent.AudioFocusChange).focusChange)
}
