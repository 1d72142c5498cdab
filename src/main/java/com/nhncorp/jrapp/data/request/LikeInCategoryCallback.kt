package com.nhncorp.jrapp.data.request

import android.util.Log

import com.nhncorp.jrapp.data.resp.LikeInCatetoryResp

import com.orhanobut.logger.Logger

import nl.komponents.kovenant.Deferred

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Resolves [deferred] with the result of a like-in-category request.
 */
class LikeInCategoryCallback(private val deferred: Deferred<LikeInCatetoryResp, Exception>) : Callback<LikeInCatetoryResp> {
    override fun onFailure(call: Call<LikeInCatetoryResp>?, t: Throwable?) {
        Logger.e(Log.getStackTraceString(t))
        // The safe-call chain passes null if call, its request or url is null; t is forwarded
        // unchanged.
        LikeRequest.handleError(call?.request()?.url?.encodedPath, t, deferred)
    }

    override fun onResponse(call: Call<LikeInCatetoryResp>?, response: Response<LikeInCatetoryResp>?) {
        // A new LikeInCatetoryResp is built on every response.
        LikeRequest.handleResponse(response, LikeInCatetoryResp(), deferred)

    }
}
