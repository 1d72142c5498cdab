package com.naver.prismplayer.analytics

import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.util.Size
import com.naver.prismplayer.util.ViewportSize
import com.naver.prismplayer.video.DisplayMode
import java.util.WeakHashMap

/**
 * What the views tell about how a player is shown, kept per player for its analytics: the
 * viewport size (0x0 when no view shows it), whether the screen is held upright, and the display
 * mode. [of] and [track] give the one instance of a player (a throwaway one for no player).
 */
class Analytics private constructor() {
    @Volatile
    var viewportSize: ViewportSize? = null

    // What the app sets for the focus priority the player is used at (AnalyticsReporter).
    var playMode: PlaybackMode? = null
    var scaleBias: Float? = null
    var viewMode: ViewMode? = null
    var source: String? = null
    var autoPlay: Boolean? = null
    var sessionId: String? = null
    var videoInfo: Map<String, String>? = null

    @Volatile
    var isVertical: Boolean? = null
        private set

    @Volatile
    var displayMode: DisplayMode? = null
        private set

    fun update(size: Size) {
        viewportSize = ViewportSize(size.width, size.height)
    }

    fun setVertical(vertical: Boolean) {
        isVertical = vertical
    }

    fun updateDisplayMode(displayMode: DisplayMode) {
        this.displayMode = displayMode
    }

    companion object {
        private val byPlayer = WeakHashMap<Player2, Analytics>()

        @JvmStatic
        fun of(player: Player2?): Analytics =
            if (player == null) Analytics() else synchronized(byPlayer) { byPlayer.getOrPut(player) { Analytics() } }

        @JvmStatic
        fun track(player: Player2?): Analytics = of(player)
    }
}

/** The per-player view analytics under the name the render view uses; one type with [Analytics]. */
typealias AnalyticsTracker = Analytics
