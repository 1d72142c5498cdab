package com.naver.prismplayer.loadcontrol

/**
 * Chooses which of the [CompositeLoadControl]'s controls is in charge; an index out of range selects none.
 */
fun interface LoadControlSelector {
    fun selectedIndex(): Int
}
