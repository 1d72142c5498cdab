package com.naver.prismplayer.hls

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.audio.AudioCapabilities
import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.audio.DefaultAudioSink
import com.google.android.exoplayer2.audio.TeeAudioProcessor
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.MetadataRenderer
import com.naver.prismplayer.audio.effect.AudioEffectChain
import com.naver.prismplayer.playback.AudioSink

internal class AudioProcessingRenderersFactory(
    context: Context,
    private val audioSink: AudioSink? = null,
    private val audioProcessorChain: AudioEffectChain? = null
) : DefaultRenderersFactory(context) {
    init {
        setEnableDecoderFallback(true)
    }

    /**
     * Effect-chain processors go first and the tee-wrapped sink last, so the sink's position in the
     * array follows every effect.
     */
    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
        enableOffload: Boolean
    ): com.google.android.exoplayer2.audio.AudioSink? {
        val audioEffectProcessors = mutableListOf<AudioProcessor>().apply {
            audioProcessorChain?.let {
                addAll(it.audioProcessors)
            }
            audioSink?.let {
                add(TeeAudioProcessor(it))
            }
        }.toTypedArray()
        // Without any processor of our own, fall back to the default ones
        return if (audioEffectProcessors.isEmpty()) {
            super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams, enableOffload)
        } else {
            DefaultAudioSink(AudioCapabilities.getCapabilities(context), audioEffectProcessors, enableFloatOutput)
        }
    }

    /**
     * No call to super.buildMetadataRenderers: the only renderer added is the metadata one built from output and
     * outputLooper. A null list adds nothing.
     */
    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        val outputArrayList = out ?: return
        outputArrayList.add(
            MetadataRenderer(
                output, outputLooper
            )
        )
    }
}
