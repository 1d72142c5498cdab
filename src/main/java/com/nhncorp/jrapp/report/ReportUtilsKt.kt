/*
 * Runs a block only in debug builds; unary plus on an NClicks calls send with it.
 */
package com.nhncorp.jrapp.report

import air.com.nhncorp.jrapp.BuildConfig

inline fun debugMode(action: () -> Unit) {
    if (BuildConfig.DEBUG) action()
}

operator fun NClicks.unaryPlus() = send(this)
