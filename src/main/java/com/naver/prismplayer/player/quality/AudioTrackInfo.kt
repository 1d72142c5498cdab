package com.naver.prismplayer.player.quality

/**
 * An audio track: its language, channels and sample rate, [bitrate] in bits per second.
 */
class AudioTrackInfo @JvmOverloads constructor(
    override val id: String,
    val language: String? = null,
    val label: String = "",
    override val bitrate: Int = 0,
    val channelCount: Int = 0,
    val selectionFlags: Int = 0,
    val isSavedOffline: Boolean = false,
    val sampleMimeType: String? = null,
    override val codecs: String? = null,
    val sampleRate: Int = 0,
    val containerMimeType: String? = null
) : Track {
    override val name: String get() = label
}
