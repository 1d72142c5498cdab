package com.naver.prismplayer.seek

import com.naver.prismplayer.playback.Player2

/**
 * 마지막 재생 위치에서 입력 인자 값만큼 앞으로 이동한다
 * 시간 단위는 millisecond 이다.
 *
 * @param player Player2 Instance
 * @param ms 이동할 시간 ms
 */
fun fastForward(player: Player2, ms: Long) = seekForward(player, ms)

/**
 * 마지막 재생 위치에서 입력 인자 값만큼 뒤로 이동한다
 * 시간 단위는 millisecond 이다.
 *
 * @param player Player2 Instance
 * @param ms 이동할 시간 ms
 */
fun rewind(player: Player2, ms: Long) = seekBackward(player, ms)

/**
 * 마지막 재생 위치에서 입력 인자 값만큼 앞으로 이동한다
 * 시간 단위는 millisecond 이다.
 *
 * @param player Player2 Instance
 * @param ms 이동할 시간(millisecond)
 */
private fun seekForward(player: Player2, ms: Long) {
    if (isSeekable(player)) {
        // No clamping here, so the target can pass the end of the media.
        val nextPosition = player.currentPosition + ms
        player.seekTo(nextPosition)
    }
}

/**
 * Seeking is allowed only for non-live, prepared playback whose media reports seekable; a null
 * media counts as not seekable.
 */
private fun isSeekable(player: Player2): Boolean {
    return !player.isLive && player.media?.isSeekable == true && player.isPrepared
}

/**
 * 마지막 재생 위치에서 입력 인자 값만큼 뒤로 이동한다
 * 시간 단위는 millisecond 이다.
 *
 * @param player Player2 Instance
 * @param ms 이동할 시간(millisecond)
 */
private fun seekBackward(player: Player2, ms: Long) {
    if (isSeekable(player)) {
        // Can go below zero, e.g. position 3000 minus 10000 gives -7000.
        val previousPosition = player.currentPosition - ms
        player.seekTo(previousPosition)
    }
}
