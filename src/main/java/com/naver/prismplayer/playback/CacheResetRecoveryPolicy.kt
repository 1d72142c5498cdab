/*
 * Declines with null unless the player has a stream source with a non-empty manifest map and the
 * error yields an ExoPlayer exception; otherwise clears that manifest map and any cache named by
 * extra_player_cache_key, then requests a reload with HLS_TEMPLATE.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.Feature
import com.naver.prismplayer.playback.RecoveryPolicy.RecoveryResult

/**
 * 에러 발생 시 캐시된 매니페스트와 플레이어 캐시를 비우고 [Feature.HLS_TEMPLATE]로 다시 로드합니다.
 */
internal class CacheResetRecoveryPolicy : RecoveryPolicy {

    override fun decide(
        e: Throwable,
        retryCount: Int,
        errorStateDurationMs: Long,
        player: Player
    ): RecoveryResult? {
        val source = player.streamSource ?: return null
        if (source.manifestMap.isNullOrEmpty()) return null
        if (e.getExoPlayerException(0) == null) return null

        source.manifestMap = null
        (source.extra["extra_player_cache_key"] as? String)?.let {
            PlayerCacheUtils.removeCache(it)
        }

        return RecoveryPolicy.DEFAULT_ACTION.reload(features = setOf(Feature.HLS_TEMPLATE))
    }
}
