/*
 * Sets an event's screen orientation to the fixed string LANDSCAPE; the counterpart of
 * PortraitOrientation.
 */
package com.naver.prismplayer.analytics.qoe

internal object LandscapeOrientation : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            screenOrientation("LANDSCAPE")
            Unit
        }
}
