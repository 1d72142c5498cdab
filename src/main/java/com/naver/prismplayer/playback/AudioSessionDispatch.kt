/*
 * Passes the audio session id carried by a player event to a listener.
 */
package com.naver.prismplayer.playback

internal class AudioSessionDispatch(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onAudioSessionId((event as PlayerEvent.AudioSession).audioSessionId)
}
