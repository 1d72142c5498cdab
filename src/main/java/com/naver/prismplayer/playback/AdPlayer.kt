package com.naver.prismplayer.playback

/** The player that plays a media's ads; a player keeps it under the "FIND_AD_PLAYER" property. */
interface AdPlayer
