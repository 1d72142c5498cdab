package com.naver.prismplayer.playback

import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2

/**
 * An analytics event raised outside the player (an audio effect, a UI part): given a listener and
 * the snippet of the moment, it calls the listener's callback for it, as the `*Dispatch` objects of
 * the analytics package do.
 */
typealias AnalyticsEvent = (AnalyticsListener2, EventSnippet2) -> Unit
