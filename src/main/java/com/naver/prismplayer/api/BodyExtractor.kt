/*
 * Maps an HttpResponse to its body, for use in Rx map chains.
 */
package com.naver.prismplayer.api

import io.reactivex.functions.Function

internal object BodyExtractor : Function<HttpResponse, String> {
    override fun apply(it: HttpResponse) = it.body
}
