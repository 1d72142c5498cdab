package com.nhncorp.jrapp.data.request

import android.util.Log

import com.nhncorp.jrapp.data.resp.LikeDeleteResp

import com.orhanobut.logger.Logger

import nl.komponents.kovenant.Deferred

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Resolves [deferred] with the result of an unlike request.
 */
class UnlikeCallback(private val deferred: Deferred<LikeDeleteResp, Exception>) : Callback<LikeDeleteResp> {
    override fun onFailure(call: Call<LikeDeleteResp>?, t: Throwable?) {
        Logger.e(Log.getStackTraceString(t))
        // A null call, request or url becomes a null first argument to handleError.
        LikeRequest.handleError(call?.request()?.url?.encodedPath, t, deferred)
    }

    override fun onResponse(call: Call<LikeDeleteResp>?, response: Response<LikeDeleteResp>?) {
        // LikeDeleteResp is created fresh for each response.
        LikeRequest.handleResponse(response, LikeDeleteResp(), deferred)
    }
}
