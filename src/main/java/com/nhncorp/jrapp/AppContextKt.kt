/*
 * Keeps the shared app Context and shows toasts by posting them to the main looper.
 */
package com.nhncorp.jrapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Must be set before any toast is posted.
 */
internal lateinit var appContext: Context

internal val debugMode: Boolean
    get() = false

fun showToast(text: String, isLong: Boolean = true) {
    val length: Int = if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT

    Handler(Looper.getMainLooper()).post {
        Toast.makeText(appContext, text, length).show()
    }
}
