/*
 * Builds a DefaultAudioEffectChain from the given processor factories, returning null when the
 * array is null or empty.
 */
package com.naver.prismplayer.audio.effect

import com.naver.prismplayer.player.audio.AudioProcessorCompat

internal fun create(
    factories: Array<AudioProcessorCompat.Factory>?,
    audioEffectParams: AudioEffectParams? = null
): AudioEffectChain? {
    return if (!factories.isNullOrEmpty()) {
        DefaultAudioEffectChain(factories, audioEffectParams)
    } else null
}
