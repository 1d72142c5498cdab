package com.naver.prismplayer.player.audio

import com.google.android.exoplayer2.audio.AudioProcessor
import com.naver.prismplayer.audio.effect.AudioEffectParams
import com.naver.prismplayer.playback.AnalyticsEvent
import com.naver.prismplayer.playback.PlayerEvent

/**
 * An audio effect in the player's audio sink: an ExoPlayer [AudioProcessor] that takes the
 * media's effect params and reports to the player and its analytics.
 */
interface AudioProcessorCompat : AudioProcessor {
    var eventListener: ((PlayerEvent) -> Unit)?

    var analyticsEventListener: ((AnalyticsEvent) -> Unit)?

    fun setAudioEffectParams(audioEffectParams: AudioEffectParams?)

    fun interface Factory {
        fun create(audioEffectParams: AudioEffectParams?): AudioProcessorCompat
    }
}
