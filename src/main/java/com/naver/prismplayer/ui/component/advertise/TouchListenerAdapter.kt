/*
 * Wraps a lambda as a View.OnTouchListener; onTouch returns whatever the lambda returns, so true
 * marks the event as consumed.
 */
package com.naver.prismplayer.ui.component.advertise

import android.view.MotionEvent
import android.view.View

internal class TouchListenerAdapter(private val handler: (view: View, event: MotionEvent) -> Boolean)
    : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return handler(view, event)
    }
}
