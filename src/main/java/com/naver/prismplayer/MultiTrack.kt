package com.naver.prismplayer

/**
 * One track (camera) of a multi-track live, as reported to EventListener.onMultiTrackChanged.
 */
class MultiTrack(val id: String) {
    override fun toString(): String = "MultiTrack($id)"
}
