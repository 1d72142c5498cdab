package com.naver.prismplayer

import com.naver.prismplayer.api.audioplatform.AudioPlayHistoryParams

/**
 * An audio content of the audio platform, loaded by [AudioSourceLoader] with the partner key.
 */
class AudioSource @JvmOverloads constructor(
    val contentsId: String,
    val partnerKey: String,
    title: String? = null,
    val serviceId: Int? = null,
    val playHistoryParams: AudioPlayHistoryParams? = null,
    val analyticsParams: AnalyticsParams? = null,
    val apiStage: MediaApi.ApiStage = MediaApi.ApiStage.RELEASE,
    extras: MutableMap<String, Any> = mutableMapOf()
) : MediaSource(contentsId, title = title, extras = extras)
