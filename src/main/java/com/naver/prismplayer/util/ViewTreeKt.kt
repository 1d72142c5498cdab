package com.naver.prismplayer.util

import android.view.View
import android.view.ViewGroup

/** The first view under [view] (itself included, depth first) that [predicate] accepts. */
fun findChild(view: View, predicate: (View) -> Boolean): View? {
    if (predicate(view)) return view
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) findChild(view.getChildAt(i), predicate)?.let { return it }
    }
    return null
}

fun findChildView(view: View, predicate: (View) -> Boolean): View? = findChild(view, predicate)

/** The nearest ancestor of [view] that [predicate] accepts. */
fun findParentView(view: View, predicate: (View) -> Boolean): View? {
    var parent = view.parent
    while (parent is View) {
        if (predicate(parent)) return parent
        parent = parent.parent
    }
    return null
}

/** The nearest ancestor that [predicate] accepts. */
fun View.findParent(predicate: (View) -> Boolean): View? = findParentView(this, predicate)

/** Calls [action] on this view and each view under it, depth first. */
fun View.traverse(action: (View) -> Unit) {
    action(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).traverse(action)
}
