package com.naver.prismplayer

/**
 * A live's thumbnail track: one image for each second of the live, at [urlTemplate] with
 * `{second}` replaced by that second.
 */
class TextTrack(val urlTemplate: String) {
    fun thumbnailUrl(second: Int): String = urlTemplate.replace("{second}", second.toString())
}
