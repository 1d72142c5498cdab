/*
 * Tells a listener that the live status moved from the previous value to the current one.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.live.LiveStatus

internal class LiveStatusDispatch(
    private val previous: LiveStatus,
    private val current: LiveStatus
) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onLiveStatusChanged(previous, current)
}
