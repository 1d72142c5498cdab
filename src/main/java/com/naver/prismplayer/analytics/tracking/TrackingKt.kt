package com.naver.prismplayer.analytics.tracking

import com.naver.prismplayer.PlaybackSession

/**
 * Passes id, type, url and parameters straight from the session, in constructor order.
 */
fun PlaybackSession.toTracking(): TrackingEvent {
    return TrackingEvent(getId(), getType(), getUrl(), getParameters())
}
