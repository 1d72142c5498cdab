package com.naver.prismplayer.hls.segment

/**
 * One entry of a generated HLS playlist, written out as playlist text.
 */
abstract class Segment {
    abstract fun render(): String
}
