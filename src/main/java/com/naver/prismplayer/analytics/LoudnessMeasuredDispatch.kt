/*
 * Captures integrated loudness, true peak and loudness range once, then passes all three with the
 * snippet to onLoudnessMeasured on each invocation.
 */
package com.naver.prismplayer.analytics

internal class LoudnessMeasuredDispatch(
    private val integratedLoudness: Float,
    private val truePeak: Float,
    private val loudnessRange: Float,
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onLoudnessMeasured(s, integratedLoudness, truePeak, loudnessRange)
    }
}
