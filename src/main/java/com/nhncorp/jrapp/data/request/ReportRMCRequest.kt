package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.ServerHosts
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The client of the play-statistics server. Its calls give full URLs, so the base only anchors
 * them.
 */
abstract class ReportRMCRequest {
    private val rmcRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ServerHosts.of("https://stats.example/", "rmc/"))
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().addHeader("User-Agent", JrServiceFactory.getUserAgent()).build())
            }.build())
            .build()
    }

    fun getRetrofit(): Retrofit = rmcRetrofit
}
