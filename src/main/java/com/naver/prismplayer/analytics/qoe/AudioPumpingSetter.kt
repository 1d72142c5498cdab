/*
 * Records the pumping value on an event; toLong drops the fraction, so 2.7 becomes 2.
 */
package com.naver.prismplayer.analytics.qoe

internal class AudioPumpingSetter(
    private val pumping: Float
) : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            audioPumpingDetection(pumping.toLong())
            Unit
        }
}
