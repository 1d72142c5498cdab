/*
 * Parses requestVodPlayApi3's response body into an MPD, creating a new MPDParser for every
 * response.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.api.playinfo.dash.MPD
import com.naver.prismplayer.api.playinfo.dash.MPDParser

internal object MpdParser : io.reactivex.functions.Function<HttpResponse, MPD> {
    override fun apply(response: HttpResponse): MPD {
        return MPDParser().parse("", response.body)
    }
}
