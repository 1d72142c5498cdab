/*
 * A single stateless instance that clears media text by passing null to a listener.
 */
package com.naver.prismplayer.playback

internal object MediaTextClearDispatch : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = listener.onMediaTextChanged(null)
}
