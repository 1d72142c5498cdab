package com.naver.prismplayer.ui

/** The theme of the stream being played (content, ad, out-stream ad) under the name the app uses. */
typealias StreamType = PlaybackTheme
