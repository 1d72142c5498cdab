/*
 * Wraps one audio processor per factory, each created with the initial params, and passes listener
 * and params changes on to all of them in array order.
 */
package com.naver.prismplayer.audio.effect

import com.naver.prismplayer.player.audio.AudioProcessorCompat
import com.naver.prismplayer.playback.AnalyticsEvent
import com.naver.prismplayer.playback.PlayerEvent

internal class DefaultAudioEffectChain(
    factories: Array<AudioProcessorCompat.Factory>,
    audioEffectParams: AudioEffectParams?
) : AudioEffectChain {
    /**
     * Processors keep the factories' order, so two factories give a two-element array.
     */
    override val audioProcessors = factories.map {
        it.create(audioEffectParams)
    }.toTypedArray()

    override var eventListener: ((PlayerEvent) -> Unit)? = null
        set(value) {
            // Skipping an unchanged listener avoids reassigning it on every processor.
            if (field == value) return
            field = value
            audioProcessors.forEach {
                it.eventListener = value
            }
        }

    override var analyticsEventListener: ((AnalyticsEvent) -> Unit)? = null
        set(value) {
            if (field == value) return
            field = value
            audioProcessors.forEach {
                it.analyticsEventListener = value
            }
        }

    /**
     * The params are not stored here, so only the processors receive the update.
     */
    override fun setAudioEffectParams(audioEffectParams: AudioEffectParams?) {
        audioProcessors.forEach {
            it.setAudioEffectParams(audioEffectParams)
        }
    }
}
