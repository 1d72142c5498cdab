/*
 * Each time it is invoked, passes the PrismPlayerException given at construction to error(...)
 * inside the event's scope.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.playback.PrismPlayerException

internal class ErrorReporter(
    private val error: PrismPlayerException
) : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            error(error)
            Unit
        }
}
