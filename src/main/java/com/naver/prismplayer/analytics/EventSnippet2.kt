package com.naver.prismplayer.analytics

import com.naver.prismplayer.Media
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.player.quality.VideoQuality

/**
 * The player at the moment of an analytics callback: state, positions and times in ms, the media
 * and how it is shown. [startTimeMs] is the wall-clock time playback started, [realTimeMs] the
 * time since then and [watchingTimeMs] the time spent playing; [mediaTimeMs] is the position
 * within the media shown (the clip start added while a clip plays).
 */
data class EventSnippet2 @JvmOverloads constructor(
    val state: Player.State = Player.State.IDLE,
    val mediaObject: Media? = null,
    val initialPositionMs: Long = 0L,
    val startTimeMs: Long = 0L,
    val realTimeMs: Long = 0L,
    val watchingTimeMs: Long = 0L,
    val durationMs: Long = 0L,
    val currentPositionMs: Long = 0L,
    val bufferedPositionMs: Long = 0L,
    val mediaFrom: Long = 0L,
    val mediaDurationMs: Long = durationMs,
    val mediaTimeMs: Long = currentPositionMs,
    val playbackSpeed: Int = 100,
    val videoTrack: VideoQuality? = null,
    val playbackMode: PlaybackMode = PlaybackMode.NORMAL,
    val viewMode: ViewMode? = null,
    val screenMode: ScreenMode? = null,
    val defaultScreenMode: ScreenMode = ScreenMode.NORMAL,
    val isClipOffsetApplied: Boolean = false,
    val isTrackingDisabled: Boolean = false,
    val eventTimeMs: Long = System.currentTimeMillis()
) {
    val media: Media? get() = mediaObject

    /** True once a media is loaded into the snippet. */
    val isValid: Boolean get() = mediaObject != null

    val playedTime: Long get() = watchingTimeMs

    val watchingTime: Long get() = watchingTimeMs

    val currentPosition: Long get() = currentPositionMs

    val initialPlayPosition: Long get() = initialPositionMs

    fun media(): Media? = mediaObject

    fun isLive(): Boolean = mediaObject?.isLive == true

    fun position(): Long = currentPositionMs

    fun duration(): Long = durationMs

    fun logTime(): Long = eventTimeMs

    /** Playback rate, 1.0 being normal speed. */
    fun playbackRate(): Float = playbackSpeed / 100f

    fun videoQuality(): VideoQuality? = videoTrack
}

/** The snippet under its other name; one type with [EventSnippet2]. */
typealias EventSnippet = EventSnippet2
