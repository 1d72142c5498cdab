package com.naver.prismplayer

/**
 * The ad request of a [Media] (the play-info's `advertise` block).
 */
data class AdInfo @JvmOverloads constructor(
    val adSystem: String? = null,
    val url: String? = null,
    val vastTag: String? = null,
    val timeOffset: Long = 0L,
    val originalAdTag: String? = null,
    val adTagParameters: Map<String, String>? = null,
    val type: String? = null,
    val adRequestInfo: com.naver.prismplayer.ad.ui.AdRequestInfo? = null,
    val extra: Any? = null,
    val title: String? = null,
    val startPosition: Long = 0L,
    val request: String? = null,
    val isPlayed: Boolean = false
)
