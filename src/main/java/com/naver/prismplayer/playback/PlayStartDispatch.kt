/*
 * A single stateless instance that tells a listener playback has started.
 */
package com.naver.prismplayer.playback

internal object PlayStartDispatch : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = listener.onPlayStarted()
}
