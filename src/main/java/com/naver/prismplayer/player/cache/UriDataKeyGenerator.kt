package com.naver.prismplayer.player.cache

import android.net.Uri

/**
 * Cache key of a uri: the uri without its query, so re-signed urls of one file share a key.
 */
fun interface DataKeyGenerator {
    fun generateKey(uri: Uri): String
}

private val URI_DATA_KEY_GENERATOR = DataKeyGenerator { uri -> uri.buildUpon().clearQuery().fragment(null).build().toString() }

fun uriDataKeyGenerator(): DataKeyGenerator = URI_DATA_KEY_GENERATOR
