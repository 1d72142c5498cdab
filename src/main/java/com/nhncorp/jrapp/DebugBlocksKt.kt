/*
 * Gates inline blocks on BuildConfig.BUILD_TYPE: one runs only in debug builds, the other in every
 * non-release build.
 */
package com.nhncorp.jrapp

import air.com.nhncorp.jrapp.BuildConfig

inline fun onlyDevelop(block: () -> Unit) {
    if (BuildConfig.BUILD_TYPE == "debug") {
        block()
    }
}

inline fun unlessRelease(block: () -> Unit) {
    if (BuildConfig.BUILD_TYPE != "release") {
        block()
    }
}
