/*
 * Pauses or resumes a live provider as the app's lifecycle state moves between background and
 * foreground, logging every change at error level.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.LifecycleState
import com.naver.prismplayer.Media
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.log.Logger
import io.reactivex.functions.Consumer

internal class LifecycleListener(
    private val provider: LiveProvider,
    private val player: Player,
    private val media: Media
) : Consumer<LifecycleState> {
    override fun accept(state: LifecycleState) {
        Logger.e("PrismPlayer", "lifecycle changed : $state")
        // Background is checked before foreground, and a state that is neither leaves the
        // provider's paused flag as it was.
        when {
            state.isInBackground -> {
                // in the background the live provider only keeps running while the player is playing
                provider.paused = player.state != Player.State.PLAYING
            }
            state.isInForeground -> provider.paused = false
        }
    }
}
