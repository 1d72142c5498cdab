package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.tracking.model.TrackingEvent
import com.naver.prismplayer.tracking.model.TrackingUnit

/**
 * One tracking call of the play-info: [url] is requested on [event], or at [offset] ms of
 * playback (by [unit]).
 */
data class PlaybackSession @JvmOverloads constructor(
    val event: TrackingEvent,
    val offset: Long,
    val url: Uri?,
    val unit: TrackingUnit = TrackingUnit.ELAPSED_TIME
)
