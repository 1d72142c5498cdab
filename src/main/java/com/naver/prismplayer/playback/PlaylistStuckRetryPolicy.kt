/*
 * Retries after a fixed delay, 3000 ms by default, when firstOrNull finds a PlaylistStuckException
 * in the error, and declines with null otherwise.
 */
package com.naver.prismplayer.playback

import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker.PlaylistStuckException
import com.naver.prismplayer.playback.RecoveryPolicy.RecoveryResult

class PlaylistStuckRetryPolicy(
    private val delayMs: Long = 3_000L
) : RecoveryPolicy {

    override fun decide(e: Throwable, retryCount: Int, errorStateDurationMs: Long, player: Player): RecoveryResult? {
        e.firstOrNull { it is PlaylistStuckException } ?: return null
        // retryCount and errorStateDurationMs are not read, so each retry uses the same delay.
        return RecoveryResult(
            type = 2,
            delayMs = delayMs,
            extras = mapOf(
                "ASSERT_PLAYLIST_STUCK" to true
            )
        )
    }
}
