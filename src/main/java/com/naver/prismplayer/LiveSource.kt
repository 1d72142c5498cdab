package com.naver.prismplayer

/**
 * A live broadcast, loaded by [LiveSourceLoader] from the live play-info.
 */
class LiveSource @JvmOverloads constructor(
    id: String,
    val channelId: String? = null,
    val liveId: String? = null,
    val isLowLatency: Boolean = false,
    val hasAds: Boolean = false,
    val key: String? = null,
    val quality: String? = null,
    val isDrm: Boolean = false
) : MediaSource(id)
