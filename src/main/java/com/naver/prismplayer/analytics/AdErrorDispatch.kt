/*
 * Holds one AdError and, when invoked with a listener and snippet, passes both to onAdError.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.ad.AdError

internal class AdErrorDispatch(private val adError: AdError) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onAdError(s, adError)
    }
}
