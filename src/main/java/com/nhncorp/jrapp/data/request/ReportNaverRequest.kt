/*
 * Base class that gives subclasses two Retrofit instances, one for each report host. Each instance
 * runs on its own OkHttp client, and that client's interceptor adds cookie, Referer and User-Agent
 * headers to requests whose URL starts with one of the hosts. The splog client times out connect
 * and read after 4 seconds, while the lcs client keeps OkHttp's default timeouts. Nothing here
 * sends a request: subclasses use only the protected clients and Retrofit fields.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.ServerHosts
import com.nhncorp.jrapp.api.JrServiceFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

abstract class ReportNaverRequest {
    /**
     * These strings serve both as Retrofit base URLs and as the prefixes the interceptor matches.
     * Property initializers run in order, so they must stay above the Retrofit builders that read
     * them.
     */
    protected val SPLOG_HOST = ServerHosts.of("https://sp.example", "splog/")
    protected val LCS_HOST = ServerHosts.of("https://lcs.example", "lcs/")

    protected val spLogClient = OkHttpClient.Builder()
        .addInterceptor(makeInterceptor())
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(4, TimeUnit.SECONDS)
        .build()

    protected val lcsClient = OkHttpClient.Builder()
        .addInterceptor(makeInterceptor())
        .build()

    protected val spLogRetrofit = Retrofit.Builder()
        .baseUrl(SPLOG_HOST)
        .client(spLogClient)
        .build()

    protected val lcsRetrofit = Retrofit.Builder()
        .baseUrl(LCS_HOST)
        .client(lcsClient)
        .build()

    // 리포트 호스트로 가는 요청에 쿠키, Referer, User-Agent 헤더를 붙인다
    protected fun makeInterceptor() =
        Interceptor { chain ->
            val original = chain.request()
            val url = original.url

            // The branch is picked by URL prefix. A splog request always gets the NNB cookie, even
            // when the stored id is blank, while an lcs request gets it only when the id is not
            // blank. Any other URL passes through untouched. The id is read on every request, so
            // later changes apply without rebuilding the clients.
            when {
                url.toString().startsWith(SPLOG_HOST) -> {
                    val builder = original.newBuilder().url(url)
                    with(builder) {
                        addHeader("Cookie", "NNB=${JrNaverPref.reportNaverNnBId}")
                        addHeader("Referer", "app://kids-app.example/native-android")
                        addHeader("User-Agent", JrServiceFactory.getUserAgent())
                    }
                    chain.proceed(builder.build())
                }
                url.toString().startsWith(LCS_HOST) -> {
                    val builder = original.newBuilder().url(url)
                    with(builder) {
                        if (JrNaverPref.reportNaverNnBId.isNotBlank()) {
                            addHeader("Cookie", "NNB=${JrNaverPref.reportNaverNnBId}")
                        }
                        addHeader("Referer", "app://kids-app.example/native-android")
                        addHeader("User-Agent", JrServiceFactory.getUserAgent())
                    }
                    chain.proceed(builder.build())
                }
                else -> chain.proceed(original)
            }
        }
}
