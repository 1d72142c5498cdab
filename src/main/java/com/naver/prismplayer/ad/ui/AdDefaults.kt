package com.naver.prismplayer.ad.ui

import com.naver.prismplayer.Feature
import com.naver.prismplayer.isSupported
import com.naver.prismplayer.playback.Player2

private const val AD_API_TIMEOUT_MILLIS = 15_000L

private val isVrSupported by lazy { Feature.MD360.isSupported() }

/**
 * Built on first use and calls Player2.config(), which must be ready by then.
 */
@JvmField
val DEFAULT_AD_SETTINGS = AdSettings(
    false,
    adSettingsLoader = AdSettingsLoader(),
    adApiTimeoutMillis = AD_API_TIMEOUT_MILLIS,
    adTagParameters = "neon_and",
    platform = Player2.config().platform(),
    vrSupported = isVrSupported
)
