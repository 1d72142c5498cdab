package com.naver.prismplayer.ui.systemui

import java.util.Locale

/** Formats a media time in ms as the player UI shows it: "m:ss", or "h:mm:ss" from an hour on. */
class MediaTimeFormatter {
    fun format(timeMs: Long): String {
        val totalSeconds = timeMs.coerceAtLeast(0) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }
}
