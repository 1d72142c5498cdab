/*
 * Calls seeking(true) on an event; SeekingStopper makes the matching seeking(false) call.
 */
package com.naver.prismplayer.analytics.qoe

internal object SeekingStarter : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            seeking(true)
            Unit
        }
}
