package com.naver.prismplayer.ad

/** The ad event under its `ad` package name; one type with [com.naver.prismplayer.ad.ui.AdEvent2]. */
typealias AdEvent = com.naver.prismplayer.ad.ui.AdEvent2

/** The ad error under its `ad` package name; one type with [com.naver.prismplayer.ad.ui.AdError2]. */
typealias AdError = com.naver.prismplayer.ad.ui.AdError2

/** The ad event as the data of a "SEND_AD_EVENT" app event ([com.naver.prismplayer.playback.Player.reportAppEvent]). */
typealias AdEventData = com.naver.prismplayer.ad.ui.AdEvent2
