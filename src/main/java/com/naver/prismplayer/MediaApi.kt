package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.analytics.qoe.Policy

/**
 * Endpoints a [Media] reports to (play count, play time, tracking, QoE ...), by the play-info's
 * api list or, for audio, by name in [analyticsInfo].
 */
data class MediaApi @JvmOverloads constructor(
    val apiStage: ApiStage = ApiStage.RELEASE,
    val analyticsInfo: Map<String, AnalyticsInfo> = emptyMap(),
    val playCount: AnalyticsInfo? = null,
    val playTime: AnalyticsInfo? = null,
    val share: AnalyticsInfo? = null,
    val playQuality: AnalyticsInfo? = null,
    val watching: AnalyticsInfo? = null,
    val waiting: AnalyticsInfo? = null,
    val tracking: ArrayList<PlaybackSession>? = null,
    val qoePolicy: Policy? = null,
    val analyticsPing: AnalyticsInfo? = null,
    /** The live-cloud status endpoint of a live. */
    val analyticsEnd: AnalyticsInfo? = null
) {
    /** Which server set the requests go to. */
    enum class ApiStage {
        RELEASE,
        CANDIDATE,
        DEVELOPMENT
    }

    /**
     * One endpoint: [uri] signed with [hmac]; [offset] ms after start for timed reports.
     */
    data class AnalyticsInfo @JvmOverloads constructor(
        val uri: Uri,
        val offset: Long = 0L,
        val callbackData: String? = null,
        val hmac: String? = null,
        val headers: Map<String, String>? = null,
        val requestHeaders: Map<String, String>? = null
    )
}
