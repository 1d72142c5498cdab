/*
 * Stateless singleton; each invocation calls onMultiTrackChanged on the listener with the snippet.
 */
package com.naver.prismplayer.analytics

internal object MultiTrackChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onMultiTrackChanged(s)
    }
}
