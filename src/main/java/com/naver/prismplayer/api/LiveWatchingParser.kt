/*
 * Deserializes the watching response body into LiveWatchingResponse through the shared API_GSON,
 * as requestLiveWatching's map step.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.api.live.LiveWatchingResponse

internal object LiveWatchingParser : io.reactivex.functions.Function<HttpResponse, LiveWatchingResponse> {
    override fun apply(response: HttpResponse): LiveWatchingResponse {
        return API_GSON.fromJson(response.body, LiveWatchingResponse::class.java)
    }
}
