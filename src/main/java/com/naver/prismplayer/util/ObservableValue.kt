/*
 * Holds one value and pushes each assignment to registered callbacks. Setting value runs the
 * delegate's afterChange, which calls every subscriber with the new value. subscribe registers a
 * callback and, when takeCurrentValue is set, also calls it once with the current value. A
 * returned subscription later removes its callback through a weak reference to the owner.
 */
package com.naver.prismplayer.util

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

open class ObservableValue<T>(defaultValue: T, private val takeCurrentValue: Boolean = true) {
    companion object {
        fun <T> create(defaultValue: T, takeCurrentValue: Boolean = true): ObservableValue<T> =
            ObservableValue(defaultValue, takeCurrentValue)
    }

    /** Set once any subscriber has been handed a value. */
    var emitStarted = false
    /**
     * Copy-on-write, so dispatch iterates a snapshot and a callback may unsubscribe mid-dispatch;
     * the same lambda instance is stored only once.
     */
    private val subscriptions = CopyOnWriteArraySet<(T) -> Unit>()
    private val valueDelegate =
        object : ObservableProperty<T>(defaultValue) {
            // Runs after every assignment, even of an equal value, because no beforeChange veto is
            // given.
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
                if (subscriptions.isEmpty()) return
                emitStarted = true
                for (subscription in subscriptions) {
                    subscription(newValue)
                }
            }
        }
    open var value: T by valueDelegate

    fun clearSubscriptions() = subscriptions.clear()

    open fun getCurrentValue(): T = value

    open fun setCurrentValue(value: T) {
        this.value = value
    }

    open fun subscribe(takeCurrentValue: Boolean = this.takeCurrentValue, onChange: (T) -> Unit): Cancelable {
        // A callback already in the set gets no new subscription object, yet still receives the
        // current value below.
        val cancelable = if (subscriptions.add(onChange)) ObservableSubscription(this, onChange) else emptyCancellable()
        if (takeCurrentValue) {
            emitStarted = true
            onChange(value)
        }
        return cancelable
    }

    open fun unsubscribe(onChange: (T) -> Unit) {
        subscriptions.remove(onChange)
    }

    private class ObservableSubscription<T>(observable: ObservableValue<T>, val onChange: (T) -> Unit) : Cancelable {
        val ref = WeakReference<ObservableValue<T>>(observable)
        val canceled = AtomicBoolean(false)

        override fun cancel() {
            // getAndSet makes cancel act at most once.
            if (canceled.getAndSet(true)) return
            ref.get()?.unsubscribe(onChange)
        }
    }
}

/** Subscribes [onChange], handing it the current value first. */
fun <T> ObservableValue<T>.subscribe(onChange: (T) -> Unit): Cancelable = subscribe(true, onChange)
