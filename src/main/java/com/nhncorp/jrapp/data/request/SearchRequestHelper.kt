package com.nhncorp.jrapp.data.request

/**
 * A const val is inlined into callers, so changing 30 needs those callers recompiled.
 */
const val loadCount = 30
