/*
 * Passes the metadata carried by a metadata player event to a listener.
 */
package com.naver.prismplayer.playback

internal class MetadataDispatch(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onMetadataChanged((event as PlayerEvent.Metadata).metadata)
}
