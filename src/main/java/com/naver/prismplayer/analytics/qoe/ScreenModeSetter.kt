/*
 * Sets the screen mode captured at construction on each event it receives.
 */
package com.naver.prismplayer.analytics.qoe

internal class ScreenModeSetter(
    private val mode: String
) : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            screenMode(mode)
            Unit
        }
}
