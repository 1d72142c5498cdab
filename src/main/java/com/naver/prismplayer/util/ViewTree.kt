package com.naver.prismplayer.util

import android.view.View
import android.view.ViewGroup

/** The first view under [view] (depth first, [view] itself excluded) that [predicate] accepts. */
fun findChild(view: View, predicate: (View) -> Boolean): View? {
    val group = view as? ViewGroup ?: return null
    for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        if (predicate(child)) {
            return child
        }
        findChild(child, predicate)?.let { return it }
    }
    return null
}

@JvmName("findChildUnder")
fun View.findChild(predicate: (View) -> Boolean): View? = findChild(this, predicate)

/** Runs [action] on every view under this one, depth first. */
fun View.applyTo(action: (View) -> Unit) {
    val group = this as? ViewGroup ?: return
    for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        action(child)
        child.applyTo(action)
    }
}
