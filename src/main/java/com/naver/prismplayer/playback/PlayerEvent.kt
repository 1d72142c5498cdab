/*
 * Each kind of report is one data subclass of this sealed class, so a when over PlayerEvent can
 * cover every kind without an else branch, and two reports with equal fields compare equal.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.metadata.Metadata2

/** What the playback engine reports to its player; the *Dispatch classes hand each on to the [EventListener]s. */
sealed class PlayerEvent {
    data class StateChanged(val state: Player2.State) : PlayerEvent()

    data class VideoSize(val width: Int, val height: Int, val rotation: Int, val pixelRatio: Float) : PlayerEvent()

    data class TrackSelected(val trackType: Int, val id: String?) : PlayerEvent()

    data class Metadata(val metadata: List<Metadata2>) : PlayerEvent()

    data class SeekFinished(val position: Long) : PlayerEvent()

    data class AudioFocusChange(val focusChange: Int) : PlayerEvent()

    /**
     * Equality compares the throwable by identity, as Throwable does not override equals.
     */
    data class Error(val throwable: Throwable) : PlayerEvent()

    data class AdEvent(val adEvent: AdEvent2) : PlayerEvent()

    data class AudioSession(val audioSessionId: Int) : PlayerEvent()

    /**
     * The type is written in full because this nested class's own name hides the top-level
     * Dimension.
     */
    data class Dimension(val dimension: com.naver.prismplayer.Dimension) : PlayerEvent()

    data class CueText(val text: String) : PlayerEvent()
}
