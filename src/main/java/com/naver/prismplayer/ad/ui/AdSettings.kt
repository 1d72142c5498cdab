package com.naver.prismplayer.ad.ui

/**
 * How ads are requested: [debug] logs the ad traffic, [adSettingsLoader] fetches the server-side
 * ad settings, requests time out after [adApiTimeoutMillis], [adTagParameters] go on every ad tag,
 * [platform] names the client, and [vrSupported] allows 360° ads.
 */
class AdSettings @JvmOverloads constructor(
    val debug: Boolean = false,
    val adSettingsLoader: AdSettingsLoader = AdSettingsLoader(),
    val adApiTimeoutMillis: Long = 15_000L,
    val adTagParameters: String? = null,
    val platform: String? = null,
    val vrSupported: Boolean = false
)

/** Fetches the server-side ad settings for the ad loader (an ad SDK subclasses it; none is in this build). */
open class AdSettingsLoader
