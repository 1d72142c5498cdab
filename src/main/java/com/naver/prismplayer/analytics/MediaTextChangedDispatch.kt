/*
 * Stateless singleton; each invocation calls onMediaTextChanged on the listener with the snippet.
 */
package com.naver.prismplayer.analytics

internal object MediaTextChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onMediaTextChanged(s)
    }
}
