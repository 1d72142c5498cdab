package com.naver.prismplayer.analytics.audio

import com.naver.prismplayer.AnalyticsParams
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaMetadata

internal fun Media.meta(): MediaMetadata = metadata

internal fun MediaMetadata.id(): String? = id

internal fun Media.info(): MediaMetadata = metadata

/** The id of the video the media plays (its master video's, as the play count sends it). */
internal fun MediaMetadata.videoId(): String? = masterVideoId ?: id

/** Whether the play count (and play time) is off for the media; no loader here turns it off. */
internal fun MediaMetadata.isPlayCountDisabled(): Boolean = false

internal fun Media.duration(): Long = duration

internal fun Media.startPosition(): Long = initialPosition

/** The analytics parameter the audio platform put on the endpoint (its callback data). */
internal fun MediaApi.AnalyticsInfo.params(): String? = callbackData

/** The group the audio events are counted in: the primary analytics parameter. */
internal fun AnalyticsParams.group(): String = primaryParam().orEmpty()
