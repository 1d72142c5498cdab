/*
 * Sets an event's screen orientation to the fixed string PORTRAIT; the mirror of
 * LandscapeOrientation.
 */
package com.naver.prismplayer.analytics.qoe

internal object PortraitOrientation : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            screenOrientation("PORTRAIT")
            Unit
        }
}
