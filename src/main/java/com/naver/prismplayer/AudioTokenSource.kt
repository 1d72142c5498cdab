package com.naver.prismplayer

import com.naver.prismplayer.api.audioplatform.AudioPlayHistoryParams

/**
 * An audio given as a signed audio-platform token (Base64 of its manifest), loaded by
 * [AudioTokenSourceLoader] without the manifest request.
 */
class AudioTokenSource @JvmOverloads constructor(
    id: String,
    val token: String,
    val partnerKey: String,
    title: String? = null,
    val serviceId: Int? = null,
    val playHistoryParams: AudioPlayHistoryParams? = null,
    val analyticsParams: AnalyticsParams? = null,
    val apiStage: MediaApi.ApiStage = MediaApi.ApiStage.RELEASE,
    extras: MutableMap<String, Any> = mutableMapOf()
) : MediaSource(id, title = title, extras = extras)
