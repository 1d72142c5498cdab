package com.naver.prismplayer.player

/** The player under the `player` package name; one type with [com.naver.prismplayer.playback.Player2]. */
typealias Player = com.naver.prismplayer.playback.Player2

/** The player under the app-facing name; one type with [com.naver.prismplayer.playback.Player2]. */
typealias PrismPlayer = com.naver.prismplayer.playback.Player2

/** A player focus handle under the app-facing name; one type with [com.naver.prismplayer.playback.ActionQueue]. */
typealias PlayerFocus = com.naver.prismplayer.playback.ActionQueue
