/*
 * Signs URL strings with an HMAC key through MacCreator, returning the unsigned input when the key
 * is null or empty, or when signing or URI parsing throws.
 */
package com.naver.prismplayer.util

import android.net.Uri
import security.hmac.url.sign.MacCreator

fun Uri.signUri(hmac: String?) = kotlin.runCatching {
    Uri.parse(toString().signString(hmac))
}.getOrElse {
    this
}

fun String.signString(hmac: String?): String {
    if (hmac.isNullOrEmpty()) {
        return this
    }
    return kotlin.runCatching {
        val sequenceKey = MacCreator.createKey(hmac)
        MacCreator.encrypt(sequenceKey, this)
    }.getOrElse {
        this
    }
}
