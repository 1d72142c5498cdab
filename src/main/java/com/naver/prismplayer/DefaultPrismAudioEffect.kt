package com.naver.prismplayer

import com.naver.prismplayer.player.audio.AudioProcessorCompat

/** The SDK's default audio effect: the loudness processor, when the app ships it. */
object DefaultPrismAudioEffect {
    @JvmStatic
    fun createAudioProcessorFactory(): AudioProcessorCompat.Factory? =
        if (hasGaudioAudioProcessor) createGaudioAudioProcessorFactory() else null
}
