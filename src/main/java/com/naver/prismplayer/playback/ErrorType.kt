package com.naver.prismplayer.playback

/**
 * Where a [PrismPlayerException] was raised; [code] starts its generated error code.
 */
enum class ErrorType(private val code: Char) {
    LOAD('L'),
    LIVE('V'),
    AD('A'),
    DEV('D'),
    PLAYER('P');

    fun code(): Char = code
}
