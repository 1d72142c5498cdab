package com.naver.prismplayer.ad.ui

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds whether the ad UI is disabled and the current ad UI elements,
 * and notifies subscribers whenever either value is set.
 */
class AdUiController {

    /**
     * Subscribers are notified on every assignment, even when the new value equals the old one.
     */
    var isDisableUi = false
        set(value) {
            field = value
            disableUiSubscriptions.forEach { it(value) }
        }

    var adUiElements: Array<AdUiElement> = emptyArray()
        set(value) {
            field = value
            adUiElementSubscriptions.forEach { it(value) }
        }

    /**
     * Copy-on-write sets let a callback subscribe or clear during notification without breaking
     * iteration; adding the same lambda twice keeps one entry.
     */
    private val disableUiSubscriptions = CopyOnWriteArraySet<(Boolean) -> Unit>()
    private val adUiElementSubscriptions = CopyOnWriteArraySet<(Array<AdUiElement>) -> Unit>()

    fun clearSubscriptions() {
        disableUiSubscriptions.clear()
        adUiElementSubscriptions.clear()
    }

    /**
     * Registers the given callbacks and immediately invokes each one with the current value.
     */
    fun subscribe(
            onDisableUi: ((Boolean) -> Unit)? = null,
            onAdUiElements: ((Array<AdUiElement>) -> Unit)? = null
    ) {
        onDisableUi?.run {
            // Added before the first call, so an assignment made inside the callback is also
            // delivered to it.
            disableUiSubscriptions.add(this)
            this(isDisableUi)
        }
        onAdUiElements?.run {
            adUiElementSubscriptions.add(this)
            this(adUiElements)
        }
    }


}
