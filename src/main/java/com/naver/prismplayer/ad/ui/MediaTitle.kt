package com.naver.prismplayer.ad.ui

/**
 * A text ad over the content: [title] shown from [startTime] ms into playback for [duration] ms (0: the
 * default time), of [type] ([com.naver.prismplayer.ad.AdType]); a click opens [linkUrl] after calling
 * [clickLogUrl], and each of [trackings] is called on its event ("creativeView", "close").
 */
data class MediaTitle @JvmOverloads constructor(
    val type: String? = null,
    val title: String? = null,
    val startTime: Long = 0L,
    val duration: Long = 0L,
    val linkUrl: String? = null,
    val clickLogUrl: String? = null,
    val trackings: List<Tracking>? = null
) {
    /** A log [url] called when [event] happens to the ad. */
    data class Tracking(val event: String, val url: String)
}
