/*
 * Picks a resume offset out of a play-history response, used by requestAudioHistoryPositionMs. A
 * null parse, null contents or no incomplete entry yields 0. The position is multiplied by 1000
 * and truncated, so 12.3456 becomes 12345.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.api.audioplatform.ContentsInfo
import io.reactivex.functions.Function

// Position of the first incomplete content in milliseconds, or 0.
internal object HistoryPositionParser : Function<HttpResponse, Long> {
    override fun apply(response: HttpResponse): Long {
        val content = API_GSON.fromJson(response.body, ContentsInfo::class.java)
        return content?.contents?.firstOrNull { !it.isComplete }
            ?.position?.let { (it.toDouble() * 1000).toLong() }
            ?: 0L
    }
}
