package com.naver.prismplayer.util

import android.net.Uri
import com.naver.prismplayer.api.addPop

/**
 * System property naming one base (`scheme://host:port`) that replaces the scheme and host of
 * every API endpoint of the SDK (play-info, audio, gpop); unset, the app's server setting
 * ("jrapp.server", the one the app's hosts read) stands for it, and unset both, the endpoints keep their hosts.
 */
const val API_BASE_PROPERTY = "prismplayer.api.base"

/**
 * [this] with the scheme and host of [API_BASE_PROPERTY] (or "jrapp.server"), when it is set.
 */
fun Uri.withApiBase(): Uri = (System.getProperty(API_BASE_PROPERTY) ?: System.getProperty("jrapp.server"))?.takeIf { it.isNotEmpty() }?.let {
    val base = Uri.parse(it)
    buildUpon().scheme(base.scheme).encodedAuthority(base.encodedAuthority).build()
} ?: this

/**
 * An API endpoint and the key its requests are signed with ([key] is read on each use).
 */
class HmacUri private constructor(private val baseUri: Uri, private val fixedKey: String?, private val keyProvider: (() -> String?)?) {

    @JvmOverloads
    constructor(uri: Uri, key: String? = null) : this(uri, key, null)

    constructor(uri: Uri, keyProvider: () -> String?) : this(uri, null, keyProvider)

    val uri: Uri get() = baseUri.withApiBase()

    val key: String? get() = keyProvider?.invoke() ?: fixedKey

    fun addPop(): HmacUri = HmacUri(baseUri.addPop(), fixedKey, keyProvider)

    override fun toString(): String = "HmacUri($uri)"
}
