package com.naver.prismplayer.player.quality

/**
 * A selectable track of a media (video quality or audio track).
 */
interface Track {
    val id: String
    val bitrate: Int
    val name: String?
    val codecs: String?
}
