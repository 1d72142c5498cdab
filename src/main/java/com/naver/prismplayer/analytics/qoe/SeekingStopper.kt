/*
 * Calls seeking(false) on an event, the counterpart to SeekingStarter's seeking(true).
 */
package com.naver.prismplayer.analytics.qoe

internal object SeekingStopper : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            seeking(false)
            Unit
        }
}
