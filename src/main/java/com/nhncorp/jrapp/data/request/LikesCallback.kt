/*
 * Retrofit hands the network outcome to one of two overrides, each of which forwards it with the
 * same deferred to a shared LikeRequest helper; failures are also logged with their full stack
 * trace first.
 */
package com.nhncorp.jrapp.data.request

import android.util.Log

import com.nhncorp.jrapp.data.resp.LikesResp

import com.orhanobut.logger.Logger

import nl.komponents.kovenant.Deferred

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Resolves [deferred] with the result of a likes request.
 */
class LikesCallback(private val deferred: Deferred<LikesResp, Exception>) : Callback<LikesResp> {
    override fun onFailure(call: Call<LikesResp>?, t: Throwable?) {
        Logger.e(Log.getStackTraceString(t))
        // The request path goes first, and becomes null if the call, request or url is missing.
        LikeRequest.handleError(call?.request()?.url?.encodedPath, t, deferred)
    }

    override fun onResponse(call: Call<LikesResp>?, response: Response<LikesResp>?) {
        // A new LikesResp is built on every response.
        LikeRequest.handleResponse(response, LikesResp(), deferred)
    }
}
