/*
 * Deserializes a VOD play-info response body into PlayInfo through API_GSON, for
 * requestVodPlayInfo.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.api.playinfo.PlayInfo

internal object VodPlayInfoParser : io.reactivex.functions.Function<HttpResponse, PlayInfo> {
    override fun apply(response: HttpResponse) =
        API_GSON.fromJson(response.body, PlayInfo::class.java)
}
