/*
 * Provides the shared HTTP setup that gateway request classes build on: three OkHttp clients that
 * differ in timeouts and body logging, two Retrofit instances bound to GW_HOST_URL, and an
 * interceptor that rewrites each outgoing request. For the gateway hosts the interceptor may swap
 * the host for the chosen server phase, runs the URL through MACUtil.encodeUrl, and adds Cookie,
 * Referer and User-Agent headers; other hosts get only a phase swap and headers. Subclasses settle
 * a Kovenant Deferred through handleResponse and handleError, which turn an error code "025" body
 * or a CertificateNotYetValidException in the cause chain into TimeMissMatchException.
 */
package com.nhncorp.jrapp.data.request

import com.naver.login.core.cookie.NidCookieManager
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.ServerHosts
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.etc.MACUtil
import com.orhanobut.logger.Logger
import com.nhncorp.jrapp.unlessRelease
import com.nhncorp.nelo2.android.NeloLog
import nl.komponents.kovenant.Deferred
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.cert.CertificateNotYetValidException
import java.util.concurrent.TimeUnit

abstract class GWNaverRequest {
    protected val GW_HOST_URL = ServerHosts.of("https://apis.naver.com/JrNaverApp/", "JrNaverApp/")
    protected val AC_HOST_URL = ServerHosts.of("http://nac.jr.naver.com", "nac/")
    protected val CONVERSATION_HOST_URL = ServerHosts.of("http://nlu.jr.naver.com", "nlu/")

    /**
     * The interceptor compares url.host against these to pick its branch; DEV_HOST and STG_HOST
     * are prefixed forms, e.g. "dev.apis.naver.com".
     */
    private val REAL_HOST = "apis.naver.com"
    private val DEV_HOST = "dev.$REAL_HOST"
    private val STG_HOST = "stg.$REAL_HOST"
    private val AC_REAL_HOST = "nac.jr.naver.com"
    private val CONVERSATION_REAL_HOST = "nlu.jr.naver.com"

    protected val noneGWClient = OkHttpClient.Builder()
            .addInterceptor(makeInterceptor())
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

    /**
     * makeInterceptor is added before the logger, so the logger runs inside its chain.proceed and
     * logs the rewritten request with the encoded URL and added headers.
     */
    protected val gwClient = OkHttpClient.Builder()
            .addInterceptor(makeInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
                // keep login cookies out of the log
                redactHeader("Cookie")
            })
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

    /**
     * 3-second connect and read limits, against 60 seconds on the other two clients.
     */
    protected val gwShortTermClient = OkHttpClient.Builder()
            .addInterceptor(makeInterceptor())
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build()

    protected var gwRetrofit = Retrofit.Builder()
            .baseUrl(GW_HOST_URL)
            .client(gwClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    protected val gwShortTermRetrofit = Retrofit.Builder()
            .baseUrl(GW_HOST_URL)
            .client(gwShortTermClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * A null t still rejects the deferred, with RequestFailedException(null); a null deferred
     * makes the call only log.
     */
    fun handleError(req: String?, t: Throwable?, deferred: Deferred<*, Exception>?) {
        if (t != null) {
            Logger.e(t.localizedMessage ?: "")
            NeloLog.debug(t, "list_load_fail", "LIST_LOAD_FAIL - ${req ?: ""}")
            run {
                var e: Throwable? = t
                // Walks the whole cause chain, so a wrapped certificate error such as an SSL
                // exception caused by CertificateNotYetValidException is also caught; run is
                // inline, so this return leaves handleError and skips the generic rejection.
                while (e != null) {
                    if (e is CertificateNotYetValidException) {
                        deferred?.reject(TimeMissMatchException())
                        return
                    }
                    e = e.cause
                }
            }
        }
        deferred?.reject(RequestFailedException(t))
    }

    /**
     * A null response throws. An HTTP error yields dummyRespBody carrying the status code, which
     * is resolved rather than rejected so callers can inspect code. The only rejection is time
     * mismatch, which throws instead when no deferred is given; with a deferred, the body is still
     * returned.
     */
    fun <T : APIResp> handleResponse(response: Response<T>?, dummyRespBody: T, deferred: Deferred<T, Exception>?) = if (response == null) {
        throw IllegalStateException("no resp")
    } else {
        var body = response.body()

        // Stays null unless a deferred was present, which decides whether a time mismatch must be
        // thrown.
        var localHandleResult: Unit? = null
        var isTimeMismatch = false
        if (body == null) {
            // check time mismatch
            val str = response.errorBody()?.string()
            // Only GWResp dummies are checked; JSON that fails to parse or has no errorCode is
            // ignored and handled as an ordinary failure.
            if (str != null && str.isNotBlank() && dummyRespBody is GWResp) {
                try {
                    val json = JSONObject(str)
                    val errorCode = json.getString("errorCode")
                    if (errorCode == "025") {
                        // Time mismatch
                        isTimeMismatch = true
                    }
                } catch (ignored: Throwable) {
                }
            }

            // Mutates the caller's instance, so the same dummy object should not be shared across
            // concurrent calls.
            dummyRespBody.code = response.code()
            body = dummyRespBody
        }
        deferred?.let {
            if (isTimeMismatch) {
                it.reject(TimeMissMatchException())
            } else {
                it.resolve(body)
            }
            localHandleResult = Unit
        }

        if (localHandleResult == null && isTimeMismatch) {
            throw TimeMissMatchException()
        }

        body
    }

    class TimeMissMatchException : IllegalStateException()

    enum class SortType(var queryValue: String) {
        POPULAR("popular"),
        UPDATE("update"),
        SEASON("season")
    }

    enum class ServiceCategoryType(var queryValue: String) {
        CHILDSHONG("001"),
        FORKTAIL("002"),
        TV("003"),
        ENGLISH("004"),
        KIDSENTER("005"),
        INTERACTIVEPLAY("010"),
        UNKNOWN("   ")
    }

    enum class CharacterIconType(var value: String) {
        HOME("home"),
        SEARCH("search"),
    }

    /**
     * Each call builds a new interceptor, so each client holds its own instance.
     */
    protected fun makeInterceptor(): Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val url = request.url

            System.getProperty("http.agent")

            // Requests under /JrNaverApp/like/v1/ on a gateway host get a different Referer; every
            // other request keeps this default.
            var refer = "app://naver-jr.mobile/native-android"
            if (url.host == REAL_HOST || url.host == DEV_HOST || url.host == STG_HOST) {
                if (url.encodedPath.startsWith("/JrNaverApp/like/v1/")) {
                    refer = "http://jr.naver.com/app.android"
                }

                var variantChangedUrl = url.newBuilder().build()
                unlessRelease {
                    // "dev" maps to dev.apis.naver.com, "stg" to stg.apis.naver.com, and any other
                    // value to apis.naver.com.
                    val host = when (JrNaverPref.serverPhase) {
                        "dev" -> DEV_HOST
                        "stg" -> STG_HOST
                        else -> REAL_HOST
                    }
                    variantChangedUrl = url.newBuilder().host(host).build()
                }

                // If encoding throws, the untouched original request goes out, with no host swap,
                // cookie, Referer or User-Agent.
                val encodedUrl = try {
                    MACUtil.encodeUrl(variantChangedUrl.toString())
                } catch (t: Throwable) {
                    Logger.e(t.localizedMessage ?: "")
                    return chain.proceed(request)
                }

                val newRequestBuilder = request
                        .newBuilder()
                        .url(encodedUrl)
                // On gateway hosts the jr.naver.com login cookie is attached whenever logged in,
                // whatever the URL scheme.
                if (NLoginManager.isLoggedIn()) {
                    val jrCookie = NidCookieManager.getInstance().getCookie("https://jr.naver.com")
                    newRequestBuilder.addHeader("Cookie", jrCookie)
                }
                newRequestBuilder
                        .addHeader("Referer", refer)
                        .addHeader("User-Agent", JrServiceFactory.getUserAgent())

                return chain.proceed(newRequestBuilder.build())
            } else {
                var variantChangedUrl = request.url
                unlessRelease {
                    //options for AC, Conversation
                    if (JrNaverPref.serverPhase == "dev"
                            && (variantChangedUrl.host == AC_REAL_HOST || variantChangedUrl.host == CONVERSATION_REAL_HOST)) {
                        // Only in the "dev" phase and only for the AC and conversation hosts, e.g.
                        // nac.jr.naver.com becomes dev.nac.jr.naver.com.
                        variantChangedUrl = url.newBuilder().host("dev.${variantChangedUrl.host}").build()
                    }
                }

                val newRequestBuilder = request.newBuilder().url(variantChangedUrl)
                // Outside the gateway branch the cookie is sent only over HTTPS to hosts ending in
                // ".naver.com", so plain-http URLs never carry it.
                if (NLoginManager.isLoggedIn() && variantChangedUrl.isHttps && variantChangedUrl.host.endsWith(".naver.com")) {
                    val jrCookie = NidCookieManager.getInstance().getCookie("https://jr.naver.com")
                    newRequestBuilder.addHeader("Cookie", jrCookie)
                }
                newRequestBuilder
                        .addHeader("Referer", refer)
                        .addHeader("User-Agent", JrServiceFactory.getUserAgent())

                return chain.proceed(newRequestBuilder.build())
            }
        }
    }
}
