/*
 * Applies the status string fixed at construction to each event through playbackStatus.
 */
package com.naver.prismplayer.analytics.qoe

internal class PlaybackStatusSetter(
    private val status: String
) : (Event) -> Unit {
    override fun invoke(event: Event) =
        with(event) {
            playbackStatus(status)
            Unit
        }
}
