/*
 * An abstract player controller that holds the playback state, a video toggle and the playback
 * parameters as observed properties, and reacts to their changes by notifying a listener,
 * reapplying the video track choice or reloading the source. Subclasses supply the selected
 * tracks, track selection, current source, reload test and reload, which these observers call back
 * into. Small function values format HLS playlists, classify parser errors and read cues, streams
 * and texts. A private factory builds adaptive track selection from PlaybackParams, and a nested
 * listener logs decoder setup.
 */
package com.naver.prismplayer.playback

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.text.Cue
import com.naver.prismplayer.LiveSource
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.SourceType
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.loadcontrol.TrackSelectorProvider
import com.naver.prismplayer.player.trackselection.adaptive.AdaptiveTrackSelectionFactory
import kotlin.properties.Delegates

abstract class PlayerController(
    initialState: Player.State,
    initialPlaybackOption: PlaybackParams
) {

    var eventListener: ((PlayerEvent) -> Unit)? = null

    /**
     * Java callers see the setter as updateState; the event fires only for a different instance,
     * since the check is by identity.
     */
    @set:JvmName("updateState")
    var state: Player.State by Delegates.observable(initialState) { _, oldValue, newValue ->
        if (oldValue !== newValue) {
            eventListener?.invoke(PlayerEvent.StateChanged(newValue))
        }
    }

    /**
     * Only a false-to-true change reapplies the stored video choice; disabling triggers nothing
     * here, and a missing entry passes null to selectTrack.
     */
    var videoEnabled: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue && newValue) {
            // re-applies the selection for track type 2 (video)
            selectTrack(2, selectedTrackIds[2])
        }
    }

    /**
     * A reload needs a new options instance, an active state, and a subclass verdict that the
     * source needs it; with no current source the check yields false.
     */
    var playbackOption: PlaybackParams by Delegates.observable(initialPlaybackOption) { _, oldValue, newValue ->
        if (oldValue !== newValue && state.isActive && currentSource?.let { needsReload(it) } == true) {
            reload()
        }
    }

    abstract val selectedTrackIds: Map<Int, String>

    abstract fun selectTrack(trackType: Int, trackId: String?)

    abstract val currentSource: MediaSource?

    abstract fun needsReload(source: MediaSource): Boolean

    abstract fun reload()

    /**
     * For example, mediaSequence 42 with an end tag yields "#42 ENDED", and without one "#42".
     */
    internal val playlistSummary: (HlsMediaPlaylist) -> String = { playlist ->
        "#" + playlist.mediaSequence + (if (playlist.hasEndTag) " ENDED" else "")
    }

    /**
     * A null message counts as false, so only parser errors whose text mentions "sync byte" match.
     */
    internal val isSyncByteError: (Throwable) -> Boolean = {
        it is com.google.android.exoplayer2.ParserException && it.message?.contains("sync byte") == true
    }

    internal val cueText: (Cue) -> CharSequence? = { cue -> cue.text }

    /**
     * Both must hold: the stream uses DASH and the controller's current source is a LiveSource.
     */
    internal val isLiveDash: (MediaStream) -> Boolean = { mediaStream ->
        mediaStream.protocol == SourceType.DASH && currentSource is LiveSource
    }

    internal val isDefaultText: (MediaText) -> Boolean = { it.isDefaultText }

    /**
     * The params are captured once, and each invoke builds a fresh factory from them using the
     * default clock.
     */
    private class TrackSelectorFactory(val provider: TrackSelectorProvider, val params: PlaybackParams) :
        () -> com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory {
        override fun invoke(): com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory {
            return AdaptiveTrackSelectionFactory(
                provider,
                params.minDurationForQualityIncreaseMs,
                params.maxDurationForQualityDecreaseMs,
                params.minDurationToRetainAfterDiscardMs,
                params.bandwidthFraction,
                params.bufferedFractionToLiveEdgeForQualityIncrease,
                params.minTimeBetweenBufferReevaluationMs,
                com.google.android.exoplayer2.util.Clock.DEFAULT
            )
        }
    }


    /**
     * The constructor is internal, so only code in the same module can create this listener.
     */
    class DecoderEventLogger internal constructor() :
        com.google.android.exoplayer2.analytics.AnalyticsListener {
        override fun onDecoderInitialized(
            eventTime: com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime, trackType: Int,
            decoderName: String, initializationDurationMs: Long
        ) {
            // track type 1 is audio, 2 is video
            val mediaType = when (trackType) {
                1 -> "audio"
                2 -> "video"
                else -> "track($trackType)"
            }
            Logger.w("OxePlayer", "seamless")
            // An unknown type such as 3 is logged as "track(3)".
            Logger.i(
                "OxePlayer", "decoder-initialized: " + mediaType +
                        ", name=" + decoderName + ", duration=" + initializationDurationMs
            )
        }
    }
}

/** The states in which the engine holds a prepared or preparing source. */
private val Player.State.isActive: Boolean
    get() = this == Player.State.PREPARING || this == Player.State.INITIAL_BUFFERING ||
        this == Player.State.BUFFERING || this == Player.State.PLAYING || this == Player.State.PAUSED
