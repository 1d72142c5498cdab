/*
 * A single stateless instance that tells a listener loading has finished.
 */
package com.naver.prismplayer.playback

internal object LoadedDispatch : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = listener.onLoaded()
}
