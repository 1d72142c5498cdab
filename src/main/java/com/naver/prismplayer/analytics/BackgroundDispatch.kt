/*
 * Stateless singleton function; invoking it calls onBackground with the given snippet.
 */
package com.naver.prismplayer.analytics

internal object BackgroundDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onBackground(s)
    }
}
