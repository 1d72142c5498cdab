package com.naver.prismplayer.player.quality

/** A video quality of a stream; one type with [AutoVideoQuality]. */
typealias VideoQuality = AutoVideoQuality
