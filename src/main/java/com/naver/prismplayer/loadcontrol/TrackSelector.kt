package com.naver.prismplayer.loadcontrol

/**
 * Chooses which of the [CompositeTrackSelection]'s selections answers queries; an index out of range selects none.
 */
fun interface TrackSelector {
    fun selectedIndex(): Int
}
