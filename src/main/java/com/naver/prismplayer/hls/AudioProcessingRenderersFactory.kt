package com.naver.prismplayer.hls

import android.content.Context
import android.os.Looper
import com.naver.android.exoplayer2.a1.h0
import com.naver.android.exoplayer2.a1.p_2
import com.naver.android.exoplayer2.metadata.g_2
import com.naver.android.exoplayer2.s0
import com.naver.android.exoplayer2.w
import com.naver.prismplayer.audio.effect.AudioEffectChain

internal class AudioProcessingRenderersFactory(
    context: Context,
    private val audioSink: AudioSink? = null,
    private val audioProcessorChain: AudioEffectChain? = null
) : w(context) {
    init {
        j(true)
    }

    /**
     * Effect-chain processors go first and the h0-wrapped sink last, so the sink's position in the
     * array follows every effect.
     */
    override fun b(): Array<p_2> {
        val audioEffectProcessors = mutableListOf<p_2>().apply {
            audioProcessorChain?.let {
                addAll(it.processors)
            }
            audioSink?.let {
                add(h0(it))
            }
        }.toTypedArray()
        // Without any processor of our own, fall back to the default ones
        return if (audioEffectProcessors.isEmpty()) {
            super.b()
        } else {
            audioEffectProcessors
        }
    }

    /**
     * No call to super.e: the only renderer added is the metadata one built from output and
     * outputLooper. A null list adds nothing.
     */
    override fun e(
        context: Context?,
        output: g_2?,
        outputLooper: Looper?,
        extensionRendererMode: Int,
        out: ArrayList<s0>?
    ) {
        val outputArrayList = out ?: return
        outputArrayList.add(
            com.naver.android.exoplayer2.metadata.b(
                output, outputLooper
            )
        )
    }
}
