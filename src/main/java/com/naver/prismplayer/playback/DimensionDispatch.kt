/*
 * Passes the dimension carried by a dimension player event to a listener.
 */
package com.naver.prismplayer.playback

internal class DimensionDispatch(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onDimensionChanged((event as PlayerEvent.Dimension).dimension)
}
