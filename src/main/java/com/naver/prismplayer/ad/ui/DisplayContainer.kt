package com.naver.prismplayer.ad.ui

/**
 * Clears the current ads container and sets the given display container, if any.
 */
fun AdListener.setAdsContainer(displayContainer: AdDisplayContainer?) {
    // Clearing happens first in every case, so passing null just removes the current container.
    clearAdsContainer()
    if (displayContainer != null) {
        setDisplayContainer(displayContainer)
    }
}
