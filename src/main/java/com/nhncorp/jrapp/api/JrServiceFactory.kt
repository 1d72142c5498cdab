/*
 * Builds one Retrofit JrService per backend, each created lazily on first access with its own
 * OkHttpClient, Rx call adapter and Gson converter. Each request first passes the interceptor from
 * makeInterceptor, which in non-release builds may move it to a dev or stg host according to
 * JrNaverPref. It then reaches addHeader, which swaps in the URL from MACUtil.encodeUrl and adds
 * Cookie, Referer and User-Agent, and finally the body logger. No mutable state is kept here; the
 * environment preference and login state are read again on every request.
 */
package com.nhncorp.jrapp.api

import com.naver.login.core.cookie.NidCookieManager
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.etc.MACUtil
import com.nhncorp.jrapp.unlessRelease

import com.orhanobut.logger.Logger

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

object JrServiceFactory {

    private val BASE_URL = ServerHosts.of("https://apis.naver.com/JrNaverApp/", "JrNaverApp/")

    private val VIDEO_API_HOST = ServerHosts.of("https://play.rmcnmv.naver.com", "rmcnmv/")
    private val VIDEO_DEV_API_HOST = ServerHosts.of("https://play.rmcnmv.naver.com", "rmcnmv/")

    private val HMAC_URL = ServerHosts.of("https://apis.naver.com/JrNaverApp/juniver-webi-hmac/", "JrNaverApp/juniver-webi-hmac/")
    private const val CONTENT_TYPE = "application/json"

    /**
     * The lazy blocks defer createService until first read, after the whole object is initialised,
     * so it can use the hosts and converter factory declared further down.
     */
    val jrService: JrService by lazy {
        createService(BASE_URL, false)
    }

    val jrVideoService: JrService by lazy {
        createService(if (JrNaverPref.getDevEnv() == "dev") VIDEO_DEV_API_HOST else VIDEO_API_HOST, false)
    }

    val jrAutoCompleteService: JrService by lazy {
        createService(AC_HOST_URL, false)
    }

    val jrPersonalService: JrService by lazy {
        createService(HMAC_URL, false)
    }

    val jrDummyService: JrService by lazy {
        createService(DUMMY_HOST, false)
    }

    /**
     * Same base URL as jrService, but createService gives it 3-second timeouts instead of 60.
     */
    val jrShortTermService: JrService by lazy {
        createService(BASE_URL, true)
    }

    val jrConversationService: JrService by lazy {
        createService(CONVERSATION_HOST_URL, false)
    }

    val jrNtsService: JrService by lazy {
        createService(GW_HOST_URL, false)
    }

    /**
     * The url argument is the possibly host-rewritten URL from the interceptor, while the method,
     * body and existing headers come from the original request through newBuilder.
     */
    private fun addHeader(chain: Interceptor.Chain, url: HttpUrl): Response {
        val request = chain.request()

        // The like API expects a different referer than the rest of the app's requests
        val referer = if (request.url.encodedPath.startsWith("/JrNaverApp/like/v1/")) {
            "http://jr.naver.com/app.android"
        } else {
            "app://naver-jr.mobile/native-android"
        }

        // If encoding throws, the untouched original request is sent, without the host rewrite and
        // without the Cookie, Referer or User-Agent headers added below.
        val newUrl = try {
            MACUtil.encodeUrl(url.toString())
        } catch (t: Throwable) {
            Logger.e(t.localizedMessage ?: "")
            return chain.proceed(request)
        }

        val requestBuilder: Request.Builder = request.newBuilder().url(newUrl)

        // The scheme check uses the rewritten url, so the auto-complete and conversation hosts,
        // which are plain http, never receive the cookie.
        if (NLoginManager.isLoggedIn() && url.toString().startsWith("https://")) {
            val cookie = NidCookieManager.getInstance().getCookie("https://jr.naver.com")
            requestBuilder.addHeader("Cookie", cookie)
        }

        requestBuilder.addHeader("Referer", referer)
            .addHeader("User-Agent", getUserAgent())

        return chain.proceed(requestBuilder.build())
    }

    private fun createService(url: String, useShortTerm: Boolean): JrService {
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // This logger is added after the rewriting interceptor, so it logs the final URL and added
        // headers, with the Cookie value masked.
        logInterceptor.redactHeader("Cookie")

        // Used for both connect and read timeouts: 3 seconds for the short-term client, 60 seconds
        // for every other client.
        val timeOut = if (useShortTerm) 3L else 60L

        val okHttpClientBuilder = OkHttpClient.Builder()
            .addInterceptor(makeInterceptor())
            .addInterceptor(logInterceptor)
            .connectTimeout(timeOut, TimeUnit.SECONDS)
            .readTimeout(timeOut, TimeUnit.SECONDS)
        // Non-release builds accept any host name so that test servers can be reached
        unlessRelease {
            okHttpClientBuilder.hostnameVerifier { _, _ -> true }
        }
        val okHttpClient = okHttpClientBuilder.build()

        val retrofitBuilder = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(url)
            .client(okHttpClient)

        // Compares string values, so the conversation client is the only one without this factory.
        if (url != CONVERSATION_HOST_URL) {
            retrofitBuilder.addConverterFactory(nullOnEmptyConverterFactory)
        }

        // Retrofit asks converter factories in the order they were added, so the factory above
        // gets the first chance before Gson.
        val realBuilder = retrofitBuilder
            .addConverterFactory(GsonConverterFactory.create())
        return realBuilder.build().create(JrService::class.java)
    }

    private val nullOnEmptyConverterFactory = NullOnEmptyConverterFactory()

    val TTS_WITH_ID_URL_PREFIX = ServerHosts.of("https://apis.naver.com/JrNaverApp/clova-voice/tts/", "JrNaverApp/clova-voice/tts/")

    private fun makeInterceptor(): Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalUrl = chain.request().url
            var url = originalUrl

            // Sends API requests to the host of the server environment selected in the preferences
            if (originalUrl.host == REAL_HOST) {
                unlessRelease {
                    val newHost = when (JrNaverPref.getDevEnv()) {
                        "dev" -> DEV_HOST
                        "stg" -> STG_HOST
                        else -> REAL_HOST
                    }
                    url = originalUrl.newBuilder().host(newHost).build()
                }
            }

            // The dev servers of the auto-complete and conversation APIs use a "dev." prefixed host
            unlessRelease {
                val originalHost = url.host
                if (JrNaverPref.getDevEnv() == "dev" &&
                    (url.host == AC_REAL_HOST || url.host == CONVERSATION_REAL_HOST)
                ) {
                    // Building from originalUrl is valid here because the block above only
                    // rewrites apis.naver.com, which never matches these hosts. Example:
                    // nac.jr.naver.com becomes dev.nac.jr.naver.com.
                    url = originalUrl.newBuilder().host("dev.$originalHost").build()
                }
            }

            return addHeader(chain, url)
        }
    }

    fun getUserAgent(): String {
        // SUPPORTED_ABIS lists ABIs in the device's order of preference, so index 0 is the
        // preferred one.
        return "Juniver (Android; ${android.os.Build.SUPPORTED_ABIS[0]};)" +
                "(APP; JRAPP=4.12.19; OS=${android.os.Build.VERSION.RELEASE}; MODEL=${android.os.Build.MODEL};)"
    }

    private val AC_HOST_URL = ServerHosts.of("http://nac.jr.naver.com", "nac/")
    private val CONVERSATION_HOST_URL = ServerHosts.of("http://nlu.jr.naver.com", "nlu/")
    private val GW_HOST_URL = ServerHosts.of("https://apis.naver.com/juniver/juniver-webi/", "juniver/juniver-webi/")

    private val DUMMY_HOST = ServerHosts.of("http://dummy.url", "")

    /**
     * Compared with the bare host of each request URL, so they hold no scheme, path or port.
     */
    private const val REAL_HOST = "apis.naver.com"
    private const val DEV_HOST = "dev.$REAL_HOST"
    private const val STG_HOST = "stg.$REAL_HOST"

    private const val AC_REAL_HOST = "nac.jr.naver.com"
    private const val CONVERSATION_REAL_HOST = "nlu.jr.naver.com"
}
