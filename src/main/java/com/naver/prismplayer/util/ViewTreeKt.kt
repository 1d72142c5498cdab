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
