/*
 * Holds a play mode string and applies it to every event passed in.
 */
package com.naver.prismplayer.analytics.qoe

internal class PlayModeSetter(
    private val mode: String
) : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            playMode(mode)
            Unit
        }
}
