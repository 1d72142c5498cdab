/*
 * Stateless singleton; each invocation calls onVideoSizeChanged on the listener with the snippet.
 */
package com.naver.prismplayer.analytics

internal object VideoSizeChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onVideoSizeChanged(s)
    }
}
