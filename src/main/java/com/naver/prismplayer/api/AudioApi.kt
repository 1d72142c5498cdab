/*
 * Builds the HTTP calls to an audio platform: fetching a play manifest, posting event, play-count
 * and play-quality logs, and reading or saving a listener's play position. Each request function
 * assembles a URI and an optional JSON or form body, passes the caller's extra headers and an HMAC
 * value, and returns the Single from executeAsSingle. Manifest and history-position responses are
 * mapped through ManifestParser and HistoryPositionParser. headerOf and manifestHeaderOf only
 * build header maps, and no function in this file calls them.
 */
package com.naver.prismplayer.api

import android.net.Uri
import android.os.Build
import com.naver.prismplayer.AnalyticsParams
import com.naver.prismplayer.analytics.audio.AudioEventPayload
import com.naver.prismplayer.api.audioplatform.AudioLog
import com.naver.prismplayer.api.audioplatform.AudioManifest
import com.naver.prismplayer.api.audioplatform.AudioPlayCount
import com.naver.prismplayer.api.audioplatform.AudioPlayQuality
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.util.addQuery
import com.naver.prismplayer.util.addQueryPair
import io.reactivex.Single
import org.json.JSONObject

private const val TAG = "AudioApi"

/**
 * Resolved on the first headerOf call and then cached for the life of the process.
 */
private val appVersion by lazy {
    AppComponent.appInfo().versionName()
}

/**
 * The version header is one string of three pipe-separated segments: OS release, app version and
 * SDK version, in that order.
 */
internal fun headerOf(partnerKey: String): Map<String, String> {
    return mapOf(
        "x-audiop-partner-key" to partnerKey,
        "x-audiop-partner-ver" to "os-Android ${Build.VERSION.RELEASE}" +
            "|appv-$appVersion" +
            "|audiop-player-sdkv-android-${AppComponent.sdkVersion()}"
    )
}

// Returns the tag only when logging is enabled.
private fun logWith(tag: String): String? =
    if (Logger.isEnabled()) tag else null

/**
 * Null or blank values are left out, so two blank arguments give an empty map; the kps argument is
 * stored under the key "kbps".
 */
internal fun manifestHeaderOf(extra: String? = null, kps: String? = null): Map<String, String> =
    mutableMapOf<String, String>().also {
        if (!extra.isNullOrBlank()) it["extra"] = extra
        if (!kps.isNullOrBlank()) it["kbps"] = kps
    }

internal fun requestAudioManifest(
    audioId: String,
    baseUri: Uri,
    hmac: String?,
    kps: String? = null,
    extra: String? = null,
    headers: Map<String, String>? = null
): Single<AudioManifest> {
    // audioId is added with appendEncodedPath, so it is inserted without percent-encoding. kbps
    // and extra are skipped only when null or empty, so a whitespace-only value still becomes a
    // query parameter here, unlike in manifestHeaderOf.
    val uri = baseUri.buildUpon()
        .appendEncodedPath("audiopplayapiapp/play/app/audio/$audioId")
        .apply {
            if (!kps.isNullOrEmpty()) {
                appendQueryParameter("kbps", kps)
            }
            if (!extra.isNullOrEmpty()) {
                appendQueryParameter("extra", extra)
            }
        }.build()
    // A null headers argument falls back to an empty map, so only the default headers from
    // Http.headers are sent.
    return uri.httpGet(Http.headers(extras = headers ?: emptyMap()), hmac, logging = logWith("Audio@Manifest"))
        .executeAsSingle()
        .map(ManifestParser)
        .io()
}

internal fun sendAudioEvent(
    cpContentId: String,
    audioId: String,
    payload: AudioEventPayload,
    baseUri: String,
    hmac: String?,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    Logger.debug("Audio@EventLog", "sendAudioEvent cpContentId = $cpContentId, audioId = $audioId, payload = $payload")

    val data = API_GSON.toJson(payload)
    // The ids are joined verbatim after a '?' on baseUri, without URL encoding.
    val uri = "$baseUri?cpContentIds=$cpContentId&audioIds=$audioId"
    return uri.httpPost(
        Http.headers(contentType = "application/json", extras = extraHeaders),
        data,
        hmac,
        logging = logWith("Audio@EventLog")
    ).executeAsSingle()
}

internal fun sendAudioPlayCount(
    audioLog: AudioLog,
    baseUri: String,
    hmac: String?,
    audioAnalyticsParam: AnalyticsParams,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    Logger.debug("Audio@PlayCount", "sendAudioPlayCount data = $audioLog")

    // The play-count JSON is sent as the single form field "p", not as a JSON body.
    val p = API_GSON.toJson(
        AudioPlayCount(
            audioLog.audioId,
            audioLog.serviceId,
            audioAnalyticsParam.primaryParam(),
            audioAnalyticsParam.secondaryParam()
        )
    )
    val data = Http.formBody(
        "p" to p
    )

    return baseUri.httpPost(
        Http.headers(contentType = "application/x-www-form-urlencoded", extras = extraHeaders),
        data,
        hmac,
        logging = logWith("Audio@PlayCount")
    ).executeAsSingle()
}

internal fun sendAudioPlayQuality(
    audioLog: AudioLog,
    baseUri: String,
    hmac: String?,
    audioAnalyticsParam: AnalyticsParams,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {

    Logger.debug("Audio@PlayQuality", "sendAudioPlayQuality data = $audioLog")

    // Duration and the timing counters are turned into strings, and the quality list always holds
    // exactly one entry built from this log.
    val p = API_GSON.toJson(
        AudioPlayQuality(
            audioLog.audioId,
            audioLog.serviceId,
            audioLog.duration.toString(),
            audioLog.it.toString(),
            audioAnalyticsParam.primaryParam(),
            audioAnalyticsParam.secondaryParam(),
            mutableListOf(
                AudioPlayQuality.Quality(
                    audioLog.quality,
                    audioLog.wt.toString(),
                    audioLog.qit.toString()
                )
            )
        )
    )
    val data = Http.formBody(
        "p" to p
    )

    return baseUri.httpPost(
        Http.headers(contentType = "application/x-www-form-urlencoded", extras = extraHeaders),
        data,
        hmac,
        logging = logWith("Audio@PlayQuality")
    ).executeAsSingle()
}

internal fun requestAudioHistoryPositionMs(
    baseUri: Uri,
    hmac: String?,
    contentsId: String,
    playHistoryId: String?,
    extraHeaders: Map<String, String> = emptyMap()
): Single<Long> {
    // "position" is added with an empty value. playHistoryId is added only when it is non-empty,
    // so the request then asks for all history of contentsIds.
    val uri = baseUri.buildUpon()
        .apply {
            appendEncodedPath("audiopPlayHistory/users/me/contents")
            addQuery("position", "")
            addQueryPair("contentsIds" to contentsId)
            if (!playHistoryId.isNullOrEmpty()) {
                addQuery("playHistoryId", playHistoryId)
            }
        }.build().toString()

    // onErrorReturnItem turns any failure, either network or parsing, into 0, so the caller gets a
    // start position instead of an error.
    return Http.get(
        uri,
        Http.headers(contentType = "application/json", extras = extraHeaders),
        hmac,
        logging = logWith("Audio@getAudioHistoryPosition")
    ).executeAsSingle()
        .map(HistoryPositionParser)
        .onErrorReturnItem(0L)
}

internal fun sendAudioHistoryPosition(
    baseUri: String,
    hmac: String?,
    playPosition: Double,
    isComplete: Boolean,
    body: Map<String, String>,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    // The body map is copied first. JSONObject.put then replaces any playPosition or isComplete
    // keys from it, so these two arguments always take precedence.
    val data = JSONObject(body).apply {
        put("playPosition", playPosition)
        put("isComplete", isComplete)
    }.toString()

    return baseUri.httpPost(
        Http.headers(contentType = "application/json", extras = extraHeaders),
        data,
        hmac,
        logging = logWith("Audio@HistoryPosition")
    ).executeAsSingle()
}

internal fun sendAudioHistoryRecord(
    baseUri: String,
    hmac: String?,
    body: Map<String, String>,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    // Every value in body stays a JSON string, because the map is typed String to String.
    val data = JSONObject(body).toString()

    return baseUri.httpPost(
        Http.headers(contentType = "application/json", extras = extraHeaders),
        data,
        hmac,
        logging = logWith("Audio@HistoryRecord")
    ).executeAsSingle()
}
