/*
 * Queries snippet.playbackRate() afresh on each invocation and sets the result as the event's
 * playback rate.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.EventSnippet2

internal class PlaybackRateSetter(
    private val snippet: EventSnippet2
) : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            playbackRate(snippet.playbackRate())
            Unit
        }
}
