/*
 * Deserializes the waiting response body into LiveWaitingResponse through the shared API_GSON, as
 * requestLiveWaiting's map step.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.api.live.LiveWaitingResponse

internal object LiveWaitingParser : io.reactivex.functions.Function<HttpResponse, LiveWaitingResponse> {
    override fun apply(response: HttpResponse): LiveWaitingResponse {
        return API_GSON.fromJson(response.body, LiveWaitingResponse::class.java)
    }
}
