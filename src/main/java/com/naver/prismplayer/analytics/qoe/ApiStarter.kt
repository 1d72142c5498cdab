/*
 * Sets the event's media time to zero, then flags liveApi(true) for live playback or playApi(true)
 * otherwise.
 */
package com.naver.prismplayer.analytics.qoe

internal class ApiStarter(
    private val live: Boolean
) : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            event.setMediaTime(0)
            if (live) {
                event.liveApi(true)
            } else {
                event.playApi(true)
            }
            // Ending with Unit makes with() yield Unit, so the expression body matches (Event) ->
            // Unit.
            Unit
        }
}
