/*
 * Stateless singleton; each invocation calls onVideoQualityChanged on the listener with the
 * snippet.
 */
package com.naver.prismplayer.analytics

internal object VideoQualityChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onVideoQualityChanged(s)
    }
}
