package com.naver.prismplayer.ad.ui

/**
 * What an ad request carries besides its tag: [extra] query values, and how far ([timeOffset], ms)
 * the ad's logs are shifted back from the time they are written.
 */
class AdRequestInfo @JvmOverloads constructor(
    val extra: Map<String, String?> = emptyMap(),
    private val timeOffsetMs: Long = 0L
) {
    fun timeOffset(): Long = timeOffsetMs
}
