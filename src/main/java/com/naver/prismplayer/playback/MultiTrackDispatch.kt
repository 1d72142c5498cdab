/*
 * Passes a given MultiTrack to a listener as the changed multi-track value.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.MultiTrack

internal class MultiTrackDispatch(private val multiTrack: MultiTrack) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onMultiTrackChanged(multiTrack)
}
