package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaClip
import com.naver.prismplayer.playback.Player2

/**
 * Applies the start offset of [clip] to the player time of this [EventSnippet2], unless it is live.
 */
internal fun EventSnippet2.copyWithClip(clip: MediaClip, realDurationMs: Long): EventSnippet2 {
    // Live snippets keep every field unchanged.
    if (isLive()) {
        return this
    }

    // Only PLAYING, BUFFERING and PAUSED shift mediaTimeMs by the clip start, e.g. 5000 + 30000 =
    // 35000; other states keep it.
    return copy(
            mediaFrom = clip.startTimeMs,
            mediaDurationMs = realDurationMs,
            // 동영상 진행시간을 보정한다.
            mediaTimeMs = if (state in arrayOf(
                            Player2.State.PLAYING,
                            Player2.State.BUFFERING,
                            Player2.State.PAUSED
                    )
            ) mediaTimeMs + clip.startTimeMs else mediaTimeMs
    )
}
