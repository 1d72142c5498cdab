/*
 * Base for time-shift adjusters: start keeps the position provider, calling stop first if one is
 * already set, and duration and position read through it, falling back to 0 before start. State
 * reports reach the two-argument hook only when the state changes.
 */
package com.naver.prismplayer.live

import androidx.annotation.CallSuper
import com.naver.prismplayer.playback.Player

abstract class BaseTimeShiftAdjuster : TimeShiftAdjuster {

    @Suppress("LeakingThis")
    protected val tag: String by lazy { javaClass.simpleName }

    private var positionProvider: TimeShiftAdjuster.PositionProvider? = null

    protected val duration: Long
        get() = positionProvider?.duration ?: 0

    protected val position: Long
        get() = positionProvider?.position ?: 0

    protected open fun onPlaybackStateChanged(state: Player.State, prevState: Player.State) {
    }

    @CallSuper
    override fun onBroadcastEnded() {
        broadcastEnded = true
    }

    @CallSuper
    override fun onPlaybackStateChanged(state: Player.State) {
        // State starts at IDLE, so an IDLE report before any other state is dropped, and a
        // repeated report never calls the hook twice.
        if (this.state == state) {
            return
        }
        val prevState = this.state
        this.state = state
        onPlaybackStateChanged(state, prevState)
    }

    @CallSuper
    override fun start(positionProvider: TimeShiftAdjuster.PositionProvider) {
        // a running provider is stopped before the new one takes over
        if (this.positionProvider != null) {
            stop()
        }
        this.positionProvider = positionProvider
    }

    @CallSuper
    override fun stop() {
    }

    protected var broadcastEnded = false
    protected var state: Player.State = Player.State.IDLE
}
