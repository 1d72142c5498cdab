package com.naver.prismplayer.audio.effect

/**
 * Loudness normalisation of a media's audio: how the content was mastered ([contentKind]),
 * the loudness to reach and the encoder's loudness metadata, if any.
 */
class AudioNormalizeParams @JvmOverloads constructor(
    val contentKind: ContentKind = ContentKind.NONE,
    val targetLoudness: Float = -16f,
    val loudnessChildRawData: ByteArray? = null,
    chain: AudioEffectParams? = null
) : AudioEffectParams(chain) {

    enum class ContentKind {
        NONE,
        TRANSPARENT,
        CLIENT,
        STRICT,
        DEFAULT,
        QUALITY_SECURE
    }
}
