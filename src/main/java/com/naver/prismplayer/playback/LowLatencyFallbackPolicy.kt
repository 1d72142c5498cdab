/*
 * Handles a playback error only in LOW_LATENCY_LV2 mode: if getExoPlayerException(2) finds an
 * exception, it calls fallback and returns a restart.
 */
package com.naver.prismplayer.playback

internal class LowLatencyFallbackPolicy(
    private val currentMode: () -> PlaybackState,
    private val fallback: () -> Unit,
) : RecoveryPolicy {
    override fun decide(
        e: Throwable,
        retryCount: Int,
        errorStateDurationMs: Long,
        player: Player
    ): RecoveryPolicy.RecoveryResult? {
        if (currentMode() != PlaybackState.LOW_LATENCY_LV2) return null
        // The retry count, error duration and player are ignored here.
        return if (e.getExoPlayerException(2) != null) {
            fallback()
            RecoveryPolicy.restart()
        } else {
            null
        }
    }
}
