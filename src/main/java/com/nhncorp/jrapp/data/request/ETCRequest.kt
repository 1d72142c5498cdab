package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.GeoResp
import com.nhncorp.jrapp.etc.KeyUtil
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

object ETCRequest : JrNaverRequest() {

    /**
     * The result or failure reaches deferred asynchronously, after this method has returned;
     * a missing geo URL is rejected before it returns.
     */
    fun getGEO(deferred: Deferred<GeoResp, Exception>) {
        val retrofit = Retrofit.Builder()
                .baseUrl(DUMMY_HOST)
                .client(noneGWClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val geoUrl = KeyUtil.geoUrl()
        // No request is made without a configured URL
        if(geoUrl.isBlank()) {
            deferred.reject(IllegalStateException("Geo URL is not configured"))
            return
        }
        // The full URL passed through @Url replaces DUMMY_HOST, which is there only because the
        // builder requires a base URL.
        retrofit.create(GeoAPI::class.java).get(geoUrl).enqueue(object : Callback<GeoResp> {
            // If call is null, the safe-call chain passes null instead of throwing.
            override fun onFailure(call: Call<GeoResp>?, t: Throwable?) = handleError(call?.request()?.url?.encodedPath, t, deferred)
            override fun onResponse(call: Call<GeoResp>?, response: Response<GeoResp>?) { handleResponse(response, GeoResp(), deferred) }
        })
    }

    interface GeoAPI {
        @GET
        fun get(@Url url: String): Call<GeoResp>
    }
}
