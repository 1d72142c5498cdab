package com.naver.prismplayer.ad.ui

import android.view.ViewGroup

/** Plays the ads of a player into the container it is given. */
interface AdListener {
    fun setDisplayContainer(displayContainer: AdDisplayContainer)

    fun clearAdsContainer()
}

/** Where ads are shown: the view group over the player, and the views ads must not cover. */
class AdDisplayContainer @JvmOverloads constructor(
    val adContainer: ViewGroup,
    val friendlyObstructions: List<android.view.View> = emptyList()
)

/** An ad UI element known only by its [name]. */
internal data class NamedAdUiElement(override val name: String, override val userData: Any? = null) : AdUiElement
