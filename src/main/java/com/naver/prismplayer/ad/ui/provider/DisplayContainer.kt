package com.naver.prismplayer.ad.ui.provider

/** The ad display container under the name its providers use. */
typealias DisplayContainer = com.naver.prismplayer.ad.ui.AdDisplayContainer
