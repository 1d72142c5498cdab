package com.naver.prismplayer.analytics

import com.naver.prismplayer.util.ViewportSize

/**
 * How the player is used at a focus priority, for its analytics: play mode, screen scale bias,
 * view mode, the source screen, the viewport, autoplay, session and video info. Null leaves the
 * current value (scaleBias is copied as it is).
 */
data class AnalyticsProperties @JvmOverloads constructor(
    val playMode: PlaybackMode? = null,
    val scaleBias: Float? = null,
    val viewMode: ViewMode? = null,
    val source: String? = null,
    val viewportSize: ViewportSize? = null,
    val autoPlay: Boolean? = null,
    val sessionId: String? = null,
    val videoInfo: Map<String, String>? = null
) {
    companion object {
        /** The properties of the end screen (the player shown after the content, in the end view). */
        @JvmStatic
        fun createEnd() = AnalyticsProperties(viewMode = ViewMode.END)
    }
}
