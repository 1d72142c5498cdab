package com.naver.prismplayer.playback

import com.naver.android.exoplayer2.source.q_2
import com.naver.prismplayer.playback.RecoveryPolicy.RecoveryResult

class SourceErrorRetryPolicy : RecoveryPolicy {

    override fun decide(e: Throwable, retryCount: Int, errorStateDurationMs: Long, player: Player): RecoveryResult? {
        // Restarts on every match, with no limit from retryCount.
        e.firstOrNull { it is q_2 } ?: return null
        return RecoveryPolicy.DEFAULT_ACTION.restart()
    }

}
