/*
 * Forwards position, duration and buffered values to a listener's progress callback in that order.
 */
package com.naver.prismplayer.playback

internal class ProgressDispatch(
    private val position: Long,
    private val duration: Long,
    private val buffered: Long
) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) =
        listener.onProgress(position, duration, buffered)
}
