package com.naver.prismplayer.playback

/** An action by [name] with its [userData], sent to a player through [Player.dispatchAction]. */
class CustomPlayerAction(val name: String, val userData: Any? = null, val needSynchronized: Boolean = false)
