package com.naver.prismplayer.analytics.pcpt

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.analytics.pcpt.model.PctModel
import com.naver.prismplayer.analytics.pcpt.model.PlayCount
import com.naver.prismplayer.analytics.pcpt.model.flatCallbackData
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.executeAsSingle
import com.naver.prismplayer.api.httpPost
import com.naver.prismplayer.api.plusAssign
import com.naver.prismplayer.api.subscribeOnIo
import com.naver.prismplayer.log.Logger
import io.reactivex.disposables.CompositeDisposable

/**
 * Counts one play of a media: once its watching time reaches the play-info's count offset
 * (`media.api.playCount`), posts a [PlayCount] to that URL. Each init counts anew.
 */
class PlayCountAnalytics(context: Context, private val sid: Int) : AnalyticsListener2 {
    private val disposables = CompositeDisposable()
    private var api: MediaApi.AnalyticsInfo? = null
    private var videoId: String? = null

    override fun onInit(eventSnippet: EventSnippet2) {
        api = eventSnippet.media?.api?.playCount
        videoId = eventSnippet.media?.metadata?.let { it.masterVideoId ?: it.id }
    }

    override fun onProgress(eventSnippet: EventSnippet2) {
        val info = api ?: return
        if (eventSnippet.watchingTimeMs >= info.offset) {
            api = null
            disposables += sendPct(info, PlayCount(sid, videoId, info.callbackData.toCallbackData()), "PlayCount")
        }
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        api = null
    }
}

/** The callback data of the play-info (`a=1&b=x`) as a map; null when there is none. */
internal fun String?.toCallbackData(): Map<String, String>? {
    if (isNullOrEmpty()) return null
    val query = Uri.parse("?$this")
    return query.queryParameterNames.associateWith { query.getQueryParameter(it).orEmpty() }
}

/** Posts [model] as JSON, its callback data flattened into it, to the report's URL. */
internal fun sendPct(info: MediaApi.AnalyticsInfo, model: PctModel, tag: String) =
    info.uri.httpPost(
        Http.headers(contentType = Http.CONTENT_TYPE_JSON, extras = info.headers.orEmpty()),
        model.flatCallbackData(Gson()),
        info.hmac,
        logging = tag
    ).executeAsSingle()
        .subscribeOnIo()
        .subscribe({ Logger.d(tag, "sent: ${it.code}") }, { Logger.w(tag, "failed to send", it) })
