/*
 * Hands live metadata of any type to a listener unchanged.
 */
package com.naver.prismplayer.playback

internal class LiveMetadataDispatch(private val metadata: Any) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onLiveMetadataChanged(metadata)
}
