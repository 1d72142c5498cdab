package com.naver.prismplayer.live

import com.naver.prismplayer.playback.Player2

/**
 * Both helpers pass string action keys with untyped payloads through command().
 */
fun LiveProvider.bindPlayer(player : Player2) {
    this.command("ACTION_BIND_PLAYER",player)
}

fun LiveProvider.setQuality(quality : String){
    this.command("ACTION_SET_QUALITY",quality)
}
