package com.naver.prismplayer.api

/**
 * A call answered with a code outside 2xx.
 */
class HttpException @JvmOverloads constructor(
    val code: Int,
    message: String? = null,
    val body: String? = null
) : Exception(message)
