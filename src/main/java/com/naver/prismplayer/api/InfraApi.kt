/*
 * Issues the player's HTTP requests for live and VOD playback data and turns each response into a
 * model through the parser objects in this package. Each request function resolves a base HmacUri,
 * appends path and query parameters, and passes the HmacUri's key as the call's hmac along with a
 * logging tag. executeAsSingle wraps the call in an RxJava Single whose HttpResponse is mapped by
 * a parser. Most parsers read JSON through the shared API_GSON; SecureVodKeyParser uses org.json
 * and MpdParser uses MPDParser instead. The ApiStage argument picks among development, candidate
 * and release base addresses.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.google.gson.Gson
import com.naver.prismplayer.MediaApi.ApiStage
import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.LiveWaitingResponse
import com.naver.prismplayer.api.live.LiveWatchingResponse
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPD
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.util.HmacUri
import com.naver.prismplayer.util.appendQueryParams
import com.naver.prismplayer.util.build
import io.reactivex.Single

/**
 * Built once on first access. Because ApiGsonFactory is itself a () -> Gson, it serves directly as
 * the lazy initializer, and every Gson-based parser shares this instance.
 */
internal val API_GSON: Gson by lazy(ApiGsonFactory)

/**
 * Base addresses for the v3 playback API, chosen by vodPlayInfoV3UriOf. Each is built with a null
 * key, so calls through them pass a null hmac.
 */
private val VOD_PLAYINFO_V3_DEV = HmacUri(Uri.parse("http://test-play.vod.example/"), null)
private val VOD_PLAYINFO_V3_STAGE = HmacUri(Uri.parse("http://stage-play.vod.example/"), null)
private val VOD_PLAYINFO_V3_REAL =
    HmacUri(Uri.parse("https://api.example/neonplayer/vodplay/"), null)

/**
 * LL방송 주소
 * */
internal fun oliveHmacUriOf(apiStage: ApiStage): HmacUri = Live.hmacUriOf(apiStage)

/**
 * LL 실제 Play 정보를 불러온다.
 * */
internal fun requestLivePlayInfo(
    liveId: String,
    adi: String? = null,
    adu: String? = null,
    timeMachine: Boolean = true,
    countryCode: String? = null,
    apiStage: ApiStage = ApiStage.RELEASE
): Single<PlayInfo> {
    // The live base address and its key come from Live.hmacUriOf for the given stage, and that key
    // is reused as the hmac of the call below.
    val url = oliveHmacUriOf(apiStage)
    // For example, liveId "L1" appends "1.0/lives/L1/play" to the base, and timeMachine is sent as
    // the text "true" or "false".
    val uri = url.uri.build {
        appendEncodedPath("1.0/lives/${liveId}/play")
        appendQueryParams(
            "devt" to "neon_and",
            "timeMachine" to timeMachine.toString(),
            "adi" to adi,
            "adu" to adu,
            "countryCode" to countryCode
        )
    }.addPop()

    val call = uri.httpGet(
        headers = Http.headers(extras = mapOf("Accept" to "application/json")),
        hmac = url.key,
        logging = "OLive@PlayInfo"
    ).executeAsSingle().map(LivePlayInfoParser)

    return call.subscribeOnIo().observeOnUi()
}

/**
 * Waiting 메시지를 받아온다.
 * */
internal fun requestLiveWaiting(url: HmacUri): Single<LiveWaitingResponse> {
    val uri = url.uri.addPop()
    return uri.httpGet(
        hmac = url.key,
        logging = "OLive@Waiting"
    ).executeAsSingle().map(LiveWaitingParser).subscribeOnIo().observeOnUi()
}

/**
 * Watching 요청을 보내고 응답을 받아온다.
 * */
internal fun requestLiveWatching(
    url: HmacUri,
    first: Boolean,
    quality: String,
    playerType: String? = null
): Single<LiveWatchingResponse> {
    val uri = url.uri.addPop()

    // trimMargin strips everything up to each leading '|'. For example, first=true, quality="720p"
    // and playerType=null give a four-field JSON object with "first": true, "quality": "720p" and
    // "playerType" : "neon_and".
    val postContent = """{
            |"first": $first,
            |"quality": "$quality",
            |"osType" : "ANDROID",
            |"playerType" : "${playerType ?: "neon_and"}"
        |}""".trimMargin()

    // The application/json content type matches the JSON text built in postContent.
    return uri.httpPost(
        headers = Http.headers(contentType = "application/json"),
        body = postContent,
        hmac = url.key,
        logging = "OLive@Watching"
    ).executeAsSingle().map(LiveWatchingParser).subscribeOnIo().observeOnUi()
}

/**
 * Vod 정보 요청 URL 주소
 * */
internal val VOD_PLAYINFO_DEV = HmacUri(Uri.parse("https://dev.api.example/rmcnmv/rmcnmv"), null)
/**
 * These are the stage and release VOD bases returned by vodPlayInfoUriOf. Like the development
 * base, both are built with a null key.
 */
internal val VOD_PLAYINFO_STAGE =
    HmacUri(Uri.parse("https://play-stage.vodinfo.example/"), null)
internal val VOD_PLAYINFO_REAL =
    HmacUri(Uri.parse("https://api.example/rmcnmv/rmcnmv/"), null)

/**
 * Secure Vod Key를 요청하여 data.value 값을 받아온다.
 * */
internal fun requestSecureVodKey(url: String): Single<String> {
    // The given url string is used as is, with no stage selection, headers or hmac, and io() is
    // applied after the parser extracts data.value.
    return url.addPop().httpGet(
        logging = "VOD@SecureVodKey"
    ).executeAsSingle().map(SecureVodKeyParser).io()
}

/**
 * Requests v2.0 play info for videoId. Kotlin evaluates the sid and pid defaults from
 * Player2.appComponent.current() on each call that omits them.
 */
internal fun requestVodPlayInfo(
    videoId: String,
    key: String,
    sid: Int = Player2.appComponent.current().serviceId,
    pid: String = Player2.appComponent.current().serviceName(),
    adi: String? = null,
    adu: String? = null,
    etd: String? = null,
    prv: Boolean = false,
    aeds: String? = null,
    apiStage: ApiStage = ApiStage.RELEASE
): Single<PlayInfo> {
    val url = vodPlayInfoUriOf(apiStage)
    val uri = url.uri.build {
        // For example, videoId "V9" appends "vod/play/v2.0/V9" to the base.
        appendEncodedPath("vod/play/v2.0/$videoId")
        // prv is sent as "Y" or "N". drm is "Widevine" only when aeds is non-null and non-empty;
        // otherwise drm's value is null, and aeds is passed through as given.
        appendQueryParams(
            "devt" to "neon_and",
            "key" to key,
            "sid" to sid,
            "pid" to pid,
            "adi" to adi,
            "adu" to adu,
            "etd" to etd,
            "prv" to if (prv) "Y" else "N",
            "drm" to if (aeds.isNullOrEmpty()) null else "Widevine",
            "aeds" to aeds
        )
    }.addPop()

    return uri.httpGet(
        headers = Http.headers(extras = mapOf("Accept" to "application/json")),
        hmac = url.key,
        logging = "VOD@PlayInfo"
    ).executeAsSingle().map(VodPlayInfoParser).subscribeOnIo().observeOnUi()
}

/**
 * Maps a stage to one of three fixed VOD bases. Any stage other than DEVELOPMENT or CANDIDATE,
 * including RELEASE, gets the release address.
 */
internal fun vodPlayInfoUriOf(apiStage: ApiStage): HmacUri = when (apiStage) {
    ApiStage.DEVELOPMENT -> VOD_PLAYINFO_DEV
    ApiStage.CANDIDATE -> VOD_PLAYINFO_STAGE
    else -> VOD_PLAYINFO_REAL
}

/**
 * Same mapping as vodPlayInfoUriOf, but over the v3 bases.
 */
private fun vodPlayInfoV3UriOf(apiStage: ApiStage): HmacUri = when (apiStage) {
    ApiStage.DEVELOPMENT -> VOD_PLAYINFO_V3_DEV
    ApiStage.CANDIDATE -> VOD_PLAYINFO_V3_STAGE
    else -> VOD_PLAYINFO_V3_REAL
}

/**
 * Fetches a DASH manifest parsed into an MPD instead of PlayInfo. It takes the same parameters as
 * requestVodPlayInfo but sends no prv query value.
 */
internal fun requestVodPlayApi3(
    videoId: String,
    key: String,
    sid: Int = Player2.appComponent.current().serviceId,
    pid: String = Player2.appComponent.current().serviceName(),
    adi: String? = null,
    adu: String? = null,
    etd: String? = null,
    prv: Boolean = false,
    aeds: String? = null,
    apiStage: ApiStage = ApiStage.RELEASE
): Single<MPD> {
    val url = vodPlayInfoV3UriOf(apiStage)
    val uri = url.uri.build {
        // Here prv picks the path instead: prv=true with videoId "V9" gives "v1/preview/V9", and
        // prv=false gives "v1/playback/V9".
        appendEncodedPath((if (prv) "v1/preview/" else "v1/playback/") + videoId)
        appendQueryParams(
            "devt" to "neon_and",
            "key" to key,
            "sid" to sid,
            "pid" to pid,
            "adi" to adi,
            "adu" to adu,
            "etd" to etd,
            "drm" to if (aeds.isNullOrEmpty()) null else "Widevine",
            "aeds" to aeds
        )
    }.addPop()

    // Asks for application/xml instead of JSON. Unlike the other requests, io() is applied before
    // map(MpdParser), and no subscribeOnIo or observeOnUi follows.
    return uri.httpGet(
        headers = Http.headers("Accept" to "application/xml"),
        hmac = url.key,
        logging = "VOD@PlayInfo3"
    ).executeAsSingle().io().map(MpdParser)
}
