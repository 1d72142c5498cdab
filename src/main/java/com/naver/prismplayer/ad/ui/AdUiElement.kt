/*
 * Describes an ad UI element by name and optional user data, with shared countdown and video-click
 * elements built from constant keys.
 */
package com.naver.prismplayer.ad.ui

interface AdUiElement {
    companion object {
        const val AD_ELEMENT_COUNTDOWN_KEY = "countdown"
        const val AD_ELEMENT_VIDEO_CLICK_KEY = "videoclick"

        val countdown: AdUiElement = NamedAdUiElement(AD_ELEMENT_COUNTDOWN_KEY)

        val videoClick: AdUiElement = NamedAdUiElement(AD_ELEMENT_VIDEO_CLICK_KEY)
    }

    val name: String
    val userData: Any?
}
