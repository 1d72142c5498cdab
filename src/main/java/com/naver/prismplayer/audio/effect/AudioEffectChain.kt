package com.naver.prismplayer.audio.effect

import com.naver.prismplayer.playback.AnalyticsEvent
import com.naver.prismplayer.playback.PlayerEvent
import com.naver.prismplayer.player.audio.AudioProcessorCompat

/** The audio effects of one playback, in the order the audio sink runs them. */
interface AudioEffectChain {
    val audioProcessors: Array<AudioProcessorCompat>

    var eventListener: ((PlayerEvent) -> Unit)?

    var analyticsEventListener: ((AnalyticsEvent) -> Unit)?

    fun setAudioEffectParams(audioEffectParams: AudioEffectParams?)
}
