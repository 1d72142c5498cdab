package com.naver.prismplayer.analytics

/** Where an ad is shown: the view around the player, the screen it fills and its placement. */
data class AdContext(
    val viewMode: AdViewMode,
    val screenMode: AdScreenMode,
    val placement: AdPlacement
)

enum class AdViewMode { FEED, END }

enum class AdScreenMode { VIEWER, POPUP, FULL }

enum class AdPlacement { DEFAULT, EXPAND }
