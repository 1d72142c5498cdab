/*
 * Writes the integrated loudness and then the loudness difference onto an event, each truncated
 * toward zero to a Long first.
 */
package com.naver.prismplayer.analytics.qoe

internal class LoudnessUpdater(
    private val integratedLoudness: Float,
    private val loudnessDifference: Float
) : (Event) -> Unit {

    override fun invoke(event: Event) =
        with(event) {
            audioOutputIntegratedLoudness(integratedLoudness.toLong())
            audioLoudnessDifference(loudnessDifference.toLong())
            Unit
        }
}
