package com.naver.prismplayer.playback

/**
 * Calls [callback] once, the first time the playback of [player] reports less than [timeMs] of
 * playing time left, and then stops listening.
 */
internal class TimedCallback(
    private val player: Player,
    private val timeMs: Long,
    private val callback: () -> Unit
) : EventListener {
    override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
        if (duration > 0 && remainingPlayingTime <= timeMs && player.removeEventListener(this)) {
            callback()
        }
    }
}
