package com.naver.prismplayer.loadcontrol

/**
 * Gives the adaptive track selection of a playback the [TrackSelector] that decides among its
 * selections; the player's track selection factory is built with one.
 */
interface TrackSelectorProvider
