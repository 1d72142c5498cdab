/*
 * Delegated Boolean property that cancels renderView.pendingTask only when the value changes from
 * false to true; repeated or false assignments leave the task alone.
 */
package com.naver.prismplayer.video

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class CancelOnChangeObserver(private val tag: Any?, initialValue: Boolean, private val renderView: RenderView)
    : ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        if (oldValue != newValue && newValue) {
            renderView.pendingTask.cancel()
        }
    }
}
