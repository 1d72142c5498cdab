/*
 * Converts ExoPlayer data into the player's own types: a Format plus a track type becomes a
 * QueueItem for video, a TextTrack or an AudioTrackInfo, and ExoPlayer track types are renumbered.
 * Load events become MediaLoadInfo, and playback state numbers become readable names. For the
 * default type, createTrack guesses video or audio from the format's fields and calls itself once
 * with that type, so the typed branches build every track object. The functions share no state.
 */
package com.naver.prismplayer.playback

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.naver.prismplayer.MediaLoadInfo
import com.naver.prismplayer.player.quality.AudioTrackInfo
import com.naver.prismplayer.player.quality.QueueItem
import com.naver.prismplayer.player.quality.TextTrack
import com.naver.prismplayer.player.quality.Track

// exoTrackType follows ExoPlayer: 0 default, 1 audio, 2 video, 3 text
fun createTrack(format: Format, exoTrackType: Int): Track? {
    return when (exoTrackType) {
        0 -> {
            // Type 0 is resolved from the format itself. Both dimensions set means video,
            // otherwise a channel count means audio. For example, a 1280x720 format recurses as
            // type 2, an audio-only format with channelCount 2 recurses as type 1, and a format
            // with neither returns null.
            if (format.width != Format.NO_VALUE && format.height != Format.NO_VALUE) {
                createTrack(format, 2)
            } else if (format.channelCount != Format.NO_VALUE) {
                createTrack(format, 1)
            } else {
                null
            }
        }

        2 -> {
            val width = format.width
            val height = format.height
            // A missing id falls back to "video:" plus the format's string form. A missing label
            // falls back to the shorter side, so 1920x1080 gives "1080".
            QueueItem(
                id = format.id ?: "video:$format",
                bandwidth = format.bitrate,
                width = width,
                height = height,
                frameRate = format.frameRate,
                selectionFlags = format.selectionFlags,
                isSavedOffline = false,
                label = format.label ?: Math.min(width, height).toString(),
                sampleMimeType = format.sampleMimeType,
                codecs = format.codecs,
                containerMimeType = format.containerMimeType
            )
        }

        3 -> {
            // A missing language becomes an empty string, while the label may stay null.
            TextTrack(
                id = format.id ?: "text:$format",
                label = format.label,
                language = format.language ?: "",
                selectionFlags = format.selectionFlags,
                containerMimeType = format.containerMimeType
            )
        }

        1 -> {
            // Unlike text tracks, audio keeps a null language but turns a null label into an empty
            // string.
            AudioTrackInfo(
                id = format.id ?: "audio:$format",
                language = format.language,
                label = format.label ?: "",
                bitrate = format.bitrate,
                channelCount = format.channelCount,
                selectionFlags = format.selectionFlags,
                isSavedOffline = false,
                sampleMimeType = format.sampleMimeType,
                codecs = format.codecs,
                sampleRate = format.sampleRate,
                containerMimeType = format.containerMimeType
            )
        }

        else -> {
            null
        }
    }
}

/**
 * Only 0, 1 and 2 are returned, each unchanged; any other value throws IllegalStateException.
 */
private fun Int.validateTimelineReason(): Int {
    return when (this) {
        0 -> 0
        1 -> 1
        2 -> 2
        else -> throw IllegalStateException("TimeLineChangeReason = $this is invalid")
    }
}

// Maps ExoPlayer's audio (1), video (2) and text (3) track types; anything else gives -1
fun toPrismTrackType(exoTrackType: Int): Int {
    return when (exoTrackType) {
        1 -> 1
        // Video maps to 0 and text to 2, so this numbering differs from ExoPlayer's; only audio
        // keeps 1.
        2 -> 0
        3 -> 2
        else -> -1
    }
}

fun Player.createBandWidthMeter(playbackParams: PlaybackParams): DefaultBandwidthMeter {
    // The meter is built with the context from AppComponent and starts its bandwidth estimate at
    // playbackParams.initialBitrate.
    return DefaultBandwidthMeter.Builder(AppComponent.current().context)
        .setInitialBitrateEstimate(playbackParams.initialBitrate)
        .build()
}

private fun createMediaLoadInfo(
    eventTime: AnalyticsListener.EventTime?,
    loadEventInfo: LoadEventInfo?,
    mediaLoadData: MediaLoadData?
): MediaLoadInfo? {
    // A missing eventTime or loadEventInfo yields no info, but a missing mediaLoadData only turns
    // the end - start value into 0.
    if (eventTime == null || loadEventInfo == null) return null
    // The fourth value is the media span of the load, so a mediaStartTimeMs of 4000 and a
    // mediaEndTimeMs of 10000 give 6000.
    return MediaLoadInfo(
        loadEventInfo.uri,
        loadEventInfo.bytesLoaded,
        loadEventInfo.loadDurationMs,
        mediaLoadData?.run { mediaEndTimeMs - mediaStartTimeMs } ?: 0L,
        eventTime.totalBufferedDurationMs
    )
}

fun Int.toName(): String {
    // Values 1 to 4 match ExoPlayer's playback state constants; any other number is kept inside
    // "STATE_UNKNOWN[...]".
    return when (this) {
        1 -> "STATE_IDLE"
        2 -> "STATE_BUFFERING"
        3 -> "STATE_READY"
        4 -> "STATE_ENDED"
        else -> "STATE_UNKNOWN[$this]"
    }
}
