package com.nhncorp.jrapp.data.request

/**
 * What a deep link request answers: a result code, the link type and the item it found.
 */
typealias OnDeepLinkResponseT = (Int, String, Any?) -> Unit
