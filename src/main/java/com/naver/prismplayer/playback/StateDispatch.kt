/*
 * Passes a given player state to a listener as its new state.
 */
package com.naver.prismplayer.playback

internal class StateDispatch(private val state: PlayerState) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = listener.onStateChanged(state)
}
