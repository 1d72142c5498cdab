/*
 * A stateless callback that calls bufferingTime(true) on whatever event it is given.
 */
package com.naver.prismplayer.analytics.qoe

internal object BufferingStarter : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            bufferingTime(true)
            Unit
        }
}
