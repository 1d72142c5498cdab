package com.naver.prismplayer.live

import com.naver.prismplayer.playback.Player

/**
 * Wraps the player so its position drives the adjuster.
 */
internal fun TimeShiftAdjuster.start(player: Player) = start(PlayerPositionProvider(player))
