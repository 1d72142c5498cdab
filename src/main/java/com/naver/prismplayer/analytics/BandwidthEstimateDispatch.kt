/*
 * Captures one bandwidth value and reports it with the snippet through onBandwidthEstimate on each
 * invocation.
 */
package com.naver.prismplayer.analytics

internal class BandwidthEstimateDispatch(private val bandwidth: Long) :
    (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onBandwidthEstimate(s, bandwidth)
    }
}
