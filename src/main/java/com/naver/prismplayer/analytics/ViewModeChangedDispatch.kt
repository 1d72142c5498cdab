/*
 * Stateless singleton; each invocation calls onViewModeChanged with the given snippet.
 */
package com.naver.prismplayer.analytics

internal object ViewModeChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onViewModeChanged(s)
    }
}
