/*
 * Holds one AdEvent and, when invoked with a listener and snippet, passes both to onAdEvent.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.ad.AdEvent

internal class AdEventDispatch(private val adEvent: AdEvent) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onAdEvent(s, adEvent)
    }
}
