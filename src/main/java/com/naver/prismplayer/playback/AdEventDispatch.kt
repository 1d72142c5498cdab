/*
 * Forwards the ad payload carried by an ad player event to a listener.
 */
package com.naver.prismplayer.playback

internal class AdEventDispatch(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onAdEvent((event as PlayerEvent.AdEvent).adEvent)
}
