/*
 * Captures a content kind and a gain value, then forwards both with the snippet to
 * onNormalizerConfigured whenever invoked.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.audio.effect.AudioNormalizeParams.ContentKind

internal class NormalizerConfiguredDispatch(
    private val contentKind: ContentKind,
    private val gain: Float,
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onNormalizerConfigured(s, contentKind, gain)
    }
}
