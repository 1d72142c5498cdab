package com.naver.prismplayer

/** Several sources played as one media ([CompositeLoader] keeps the qualities all of them have). */
class CompositeSource(val sources: List<MediaSource>) : MediaSource(sources.joinToString(",") { it.id })

/** [mediaSource] played from [startPosition] to [endPosition] (Long.MIN_VALUE: to its end); see [ClippingLoader]. */
class ClippableMediaSource @JvmOverloads constructor(
    val mediaSource: MediaSource,
    val startPosition: Long = 0L,
    val endPosition: Long = Long.MIN_VALUE
) : MediaSource(mediaSource.id, mediaSource.url, mediaSource.title, mediaSource.tag, mediaSource.extras, mediaSource.subject)

/** Where a playback had got to: its seek position (negative: none) and the ad request it was given. */
class PlaybackSnapshot @JvmOverloads constructor(val seekPosition: Long = -1L, val adRequest: String? = null) {
    val hasSeekPosition: Boolean get() = seekPosition >= 0L
}

/** [baseSource] played again from [snapshot], or with its ad cleared ([clearAdInfo]); see [DelegatingSourceLoader]. */
class SnapshotMediaSource @JvmOverloads constructor(
    val baseSource: MediaSource,
    val snapshot: PlaybackSnapshot? = null,
    val clearAdInfo: Boolean = false
) : MediaSource(baseSource.id, baseSource.url, baseSource.title, baseSource.tag, baseSource.extras, baseSource.subject)

typealias DelegatingSource = SnapshotMediaSource
