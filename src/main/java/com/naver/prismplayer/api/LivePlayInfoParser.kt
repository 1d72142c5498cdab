/*
 * Deserializes a live play-info response body into PlayInfo through API_GSON, for
 * requestLivePlayInfo.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.api.playinfo.PlayInfo

internal object LivePlayInfoParser : io.reactivex.functions.Function<HttpResponse, PlayInfo> {
    override fun apply(response: HttpResponse): PlayInfo {
        return API_GSON.fromJson(response.body, PlayInfo::class.java)
    }
}
