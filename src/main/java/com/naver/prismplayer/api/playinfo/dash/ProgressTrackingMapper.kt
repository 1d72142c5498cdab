/*
 * Expands a "progress" tracking into one PlaybackSession per timeTable second, converted to
 * milliseconds, all sharing the tracking URL. For example, [10, 30] gives sessions at 10000 and
 * 30000 ms; other events or an empty time table give null.
 */
package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.PlaybackSession
import com.naver.prismplayer.tracking.model.TrackingEvent
import com.naver.prismplayer.util.toUri

internal object ProgressTrackingMapper : (Tracking) -> List<PlaybackSession>? {
    override fun invoke(tracking: Tracking): List<PlaybackSession>? {
        return if (tracking.event == "progress" && tracking.timeTable.isNullOrEmpty().not()) {
            tracking.timeTable?.map { sec ->
                PlaybackSession(TrackingEvent.PROGRESS, secondToMs(sec), tracking.url.toUri())
            }
        } else {
            null
        }
    }
}
