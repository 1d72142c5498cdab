/*
 * Calls bufferingTime with no argument on the event, unlike BufferingStarter, which passes true.
 */
package com.naver.prismplayer.analytics.qoe

internal object BufferingTimeResetter : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            bufferingTime()
            Unit
        }
}
