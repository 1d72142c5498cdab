package com.naver.prismplayer.analytics.tracking

import android.net.Uri

/**
 * One tracking call being played out: [uri] is requested for [eventType] at [offset] ms; [count]
 * counts the repetitions sent and [sendCount] the sends of a percentile.
 */
class TrackingEvent(
    val eventType: TrackingEventType,
    val offset: Long,
    val uri: Uri?
) {
    var count = 0
    var sendCount = 0
}

/** The play-info's tracking event kinds under the names the tracking analytics use. */
typealias TrackingEventType = com.naver.prismplayer.tracking.model.TrackingEvent

typealias TrackingType = com.naver.prismplayer.tracking.model.TrackingEvent

typealias TrackingOffsetType = com.naver.prismplayer.tracking.model.TrackingUnit
