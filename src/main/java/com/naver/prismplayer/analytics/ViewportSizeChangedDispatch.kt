/*
 * Stateless singleton; each invocation calls onViewportSizeChanged on the listener with the
 * snippet.
 */
package com.naver.prismplayer.analytics

internal object ViewportSizeChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onViewportSizeChanged(s)
    }
}
