package com.naver.prismplayer.analytics

/**
 * Like the video variant but without frame rate.
 */
internal class AudioFormatChangedDispatch(
    private val index: Int,
    private val mimeType: String,
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onAudioFormatChanged(s, index, mimeType)
    }
}
