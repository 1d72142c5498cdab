package com.naver.prismplayer.api

/**
 * One HTTP call as built by [Http.get]/[Http.post] (and the `httpGet`/`httpPost` extensions);
 * run it with `execute()`/`executeAsSingle()` (NotOkHttp.kt). [hmac] is the signing key: when
 * set, the url is signed before the call.
 */
data class HttpRequest @JvmOverloads constructor(
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val method: String = Http.GET,
    val body: String? = null,
    val hmac: String? = null,
    val allowCrossProtocolRedirects: Boolean = false,
    val connectTimeoutMillis: Int = Http.DEFAULT_CONNECT_TIMEOUT_MILLIS,
    val readTimeoutMillis: Int = Http.DEFAULT_READ_TIMEOUT_MILLIS,
    val logging: String? = null
)
