/*
 * Turns init and mode-change analytics events into a "p2" value for the ad loader. All four
 * callbacks call one mapping method, so the value is recomputed whenever any mode changes.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.ad.ui.AdLoader

class ExpandEventReporter(private val adLoader: AdLoader) : AnalyticsListener2 {
    // Sends the current expand state of a feed player to the ad loader as the "p2" parameter.
    private fun reportExpandEvent(eventSnippet: EventSnippet2, reason: String) {
        val playMode = eventSnippet.playbackMode
        val viewMode = eventSnippet.viewMode
        // A null screenMode falls back to defaultScreenMode, so the FULL checks below always have
        // a value to compare.
        val screenMode = eventSnippet.screenMode ?: eventSnippet.defaultScreenMode

        // For example, FEED view with PIP playback and FULL screen gives "PopupExpand", and FEED
        // with NORMAL playback and a non-full screen gives "ViewerEnd". Any other view or playback
        // mode returns early, so the ad loader keeps its previous p2.
        val p2 = when (viewMode) {
            ViewMode.FEED -> {
                when (playMode) {
                    PlaybackMode.NORMAL ->
                        "Viewer${if (screenMode == ScreenMode.FULL) "Expand" else "End"}"
                    PlaybackMode.PIP ->
                        "Popup${if (screenMode == ScreenMode.FULL) "Expand" else "Default"}"
                    else -> null
                }
            }
            else -> null

        } ?: return

        adLoader.updateParameters(mapOf("p2" to p2))
    }

    override fun onInit(eventSnippet: EventSnippet2) {
        reportExpandEvent(eventSnippet, "init")
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet2) {
        reportExpandEvent(eventSnippet, "playMode")
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet2) {
        reportExpandEvent(eventSnippet, "screenMode")
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet2) {
        reportExpandEvent(eventSnippet, "viewMode")
    }
}
