package com.naver.prismplayer.analytics.tracking

import com.naver.prismplayer.AdInfo
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.PlaybackSession

/**
 * Passes type, offset and url straight from the session, in constructor order.
 */
fun PlaybackSession.toTracking(): TrackingEvent {
    return TrackingEvent(event, offset, url)
}

internal val PlaybackSession.type: TrackingType get() = event

internal val PlaybackSession.eventType: TrackingEventType get() = event

internal val PlaybackSession.time: Long get() = offset

internal val PlaybackSession.offsetType: TrackingOffsetType get() = unit

internal val Media.mediaApi: MediaApi? get() = api

internal val Media.trackingInfo: MediaApi? get() = api

internal val MediaApi.trackings: List<PlaybackSession>? get() = tracking

internal val Media.ad: AdInfo? get() = adInfo

/** An ad played on its own, outside any content. */
internal val AdInfo.isOutStream: Boolean get() = type.equals("OUTSTREAM", ignoreCase = true)
