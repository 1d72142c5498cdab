/*
 * Merges change notifications from several ObservableProperty instances into one callback. The
 * pairwise form emits a Pair, and subscribeAll emits a list holding every property's value.
 */
package com.naver.prismplayer.ui

import com.naver.prismplayer.util.Cancelable

fun <T, R> ObservableProperty<T>.combineSubscribe(
    property: ObservableProperty<R>,
    onChange: (Pair<T, R>) -> Unit
): Cancelable {
    // Either change fires onChange with the other property's current value; the result cancels
    // both subscriptions.
    val first = subscribe { onChange(it to property.value) }
    val second = property.subscribe { onChange(value to it) }
    return Cancelable { first.cancel(); second.cancel() }
}

/**
 * Without this name, the extension and this overload would compile to the same static JVM
 * signature and clash.
 */
@JvmName("combineSubscribeBoth")
fun <T, R> combineSubscribe(first: ObservableProperty<T>, second: ObservableProperty<R>, onChange: (Pair<T, R>) -> Unit) =
    first.combineSubscribe(second, onChange)

fun subscribeAll(
    properties: Array<out ObservableProperty<out Any>>,
    onChange: (List<Any?>) -> Unit
) {
    properties.forEach { property ->
        property.subscribe {
            onChange(
                properties.map { if (it.emitStarted) it.getCurrentValue() else null }
            )
        }
    }
}
