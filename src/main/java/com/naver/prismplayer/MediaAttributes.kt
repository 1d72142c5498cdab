package com.naver.prismplayer

/**
 * Playback attributes of a [Media]: [secure] media must not be captured.
 */
data class MediaAttributes @JvmOverloads constructor(val secure: Boolean = false)
