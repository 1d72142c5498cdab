/*
 * Extends ObservableValue so that each Cancelable returned by the overriding subscribe is also
 * passed to an optional hook, letting outside code collect subscriptions. The companion factory
 * builds instances with the same defaults.
 */
package com.naver.prismplayer.ui

import com.naver.prismplayer.util.Cancelable
import com.naver.prismplayer.util.ObservableValue

class ObservableProperty<T>(
    defaultValue: T,
    takeCurrentValue: Boolean = true
) : ObservableValue<T>(defaultValue, takeCurrentValue) {
    companion object FACTORY {
        fun <T> create(
            defaultValue: T,
            takeCurrentValue: Boolean = true
        ): ObservableProperty<T> {
            return ObservableProperty(defaultValue, takeCurrentValue)
        }
    }

    /**
     * Subscriptions made before this hook is set are never reported to it.
     */
    var subscriptionObserver: ((Cancelable) -> Unit)? = null
    override fun subscribe(takeCurrentValue: Boolean, onChange: (T) -> Unit): Cancelable {
        val cancelable = super.subscribe(takeCurrentValue, onChange)
        subscriptionObserver?.invoke(cancelable)
        return cancelable
    }
}
