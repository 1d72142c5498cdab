package com.naver.prismplayer.ui

/**
 * A view of the player UI: [PrismPlayerView] binds it to its [UiContext] when it is attached to the
 * view (directly or inside a [PrismConstraintLayout] / [PrismLinearLayout]) and unbinds it when the
 * player changes or it is detached.
 */
interface UiComponent {
    fun bind(uiContext: UiContext)

    fun unbind(uiContext: UiContext)
}

/** The component under the name the app uses. */
typealias PrismPlayerUi = UiComponent
