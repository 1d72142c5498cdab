package com.naver.prismplayer.api

import java.io.InputStream

/**
 * A successful (2xx) answer: [body] holds the text of a text body, [stream] the raw body.
 */
class HttpResponse(
    val code: Int,
    val headers: Map<String, List<String>>,
    val body: String,
    val stream: InputStream? = null,
    val request: HttpRequest? = null
)
