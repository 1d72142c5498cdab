package com.naver.prismplayer.analytics

/**
 * Captures track index, MIME type and frame rate once.
 */
internal class VideoFormatChangedDispatch(
    private val index: Int,
    private val mimeType: String,
    private val frameRate: Float,
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(l: AnalyticsListener, s: EventSnippet) {
        l.onVideoFormatChanged(s, index, mimeType, frameRate)
    }
}
