package com.naver.prismplayer.live

import com.naver.prismplayer.playback.Player

/**
 * Wraps the player so its position drives the adjuster.
 */
internal fun TimeShiftAdjuster.start(player: Player) = start(PlayerPositionProvider(player))

/** Moves a time-machine live playback to where the broadcast is, from the position it is given. */
interface TimeShiftAdjuster {
    /** Where the playback is, in the live window. */
    interface PositionProvider {
        val duration: Long
        val position: Long
    }

    fun onBroadcastEnded()

    fun onPlaybackStateChanged(state: Player.State)

    fun start(positionProvider: PositionProvider)

    fun stop()
}

/** The player's live duration and position. */
internal class PlayerPositionProvider(private val player: Player) : TimeShiftAdjuster.PositionProvider {
    override val duration: Long get() = player.liveDuration

    override val position: Long get() = player.currentPosition
}
