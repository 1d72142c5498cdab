/*
 * Declares a Retrofit interface for reading and creating a content like, and exposes two methods
 * that enqueue these calls and report the outcome through a Deferred. Both methods build their
 * callback with one shared helper, which forwards failures to handleError and responses to
 * handleResponse together with the deferred.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.LikeReqBody
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.LikeCreateResp
import com.nhncorp.jrapp.data.resp.LikeReadResp
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

private const val SERVICE_ID = "JRNAVER"

/**
 * The like calls of the older Deferred stack (legacy like migration): the same like endpoints as
 * JrService, each resolving or rejecting its Deferred once.
 */
object LikeRequest : GWNaverRequest() {
    interface LikeAPI {
        @GET("like/v1/contents/{contentsId}")
        fun likeCheck(@Path("contentsId") contentsId: String): Call<LikeReadResp>

        @POST("like/v1/contents/{contentsId}")
        fun like(@Path("contentsId") contentsId: String, @Body data: LikeReqBody): Call<LikeCreateResp>
    }

    /**
     * This is a custom getter, so each access builds a new LikeAPI proxy from gwRetrofit.
     */
    private val service get() = gwRetrofit.create(LikeAPI::class.java)

    /**
     * url is used as the contentsId path segment.
     */
    fun likeCheck(url: String, deferred: Deferred<LikeReadResp, Exception>) {
        service.likeCheck(url).enqueue(callback(LikeReadResp(), deferred))
    }

    fun like(url: String, categoryId: String, guestToken: String, timestamp: String, deferred: Deferred<LikeCreateResp, Exception>) {
        // timestamp must be numeric: toLong throws on a non-numeric string, before anything is
        // enqueued.
        service.like(url, LikeReqBody(categoryId, guestToken, timestamp.toLong()))
            .enqueue(callback(LikeCreateResp(), deferred))
    }

    /**
     * dummy is passed to handleResponse with each response; the type T ties dummy, the call and
     * the deferred to one response type.
     */
    private fun <T : APIResp> callback(dummy: T, deferred: Deferred<T, Exception>) =
        object : Callback<T> {
            // Reports the encoded path of the failed request, or null when call is null.
            override fun onFailure(call: Call<T>?, t: Throwable?) =
                handleError(call?.request()?.url?.encodedPath, t, deferred)

            override fun onResponse(call: Call<T>?, response: Response<T>?) {
                handleResponse(response, dummy, deferred)
            }
        }
}
