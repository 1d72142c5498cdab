package com.naver.prismplayer.util

import android.view.View

/** The first view in this one's tree that [predicate] accepts (see [findChild]). */
fun View.findChild(predicate: (View) -> Boolean): View? = findChild(this, predicate)

/** Runs [action] on this view and every view under it, depth first. */
fun View.applyTo(action: (View) -> Unit) = traverse(action)
