/*
 * Returns DEFAULT_ACTION.restart() when firstOrNull finds a BehindLiveWindowException in the
 * error, and null for any other error; retry count and error duration are ignored.
 */
package com.naver.prismplayer.playback

import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.naver.prismplayer.playback.RecoveryPolicy.RecoveryResult

class SourceErrorRetryPolicy : RecoveryPolicy {

    override fun decide(e: Throwable, retryCount: Int, errorStateDurationMs: Long, player: Player): RecoveryResult? {
        e.firstOrNull { it is BehindLiveWindowException } ?: return null
        return RecoveryPolicy.DEFAULT_ACTION.restart()
    }

}
