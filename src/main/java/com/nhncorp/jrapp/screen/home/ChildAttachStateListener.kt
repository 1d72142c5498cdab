/*
 * Turns every RecyclerView child attach or detach event into one callback; both kinds of event
 * pass true, and the affected view is not forwarded.
 */
package com.nhncorp.jrapp.screen.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ChildAttachStateListener(
    private val callback: (Boolean) -> Unit
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(p0: View) {
        callback(true)
    }

    override fun onChildViewDetachedFromWindow(p0: View) {
        callback(true)
    }
}
