/*
 * Turns the outcome of a Retrofit call returning ContentResp into a Kovenant Deferred result, with
 * SearchRequest doing the settling for both failure and response.
 */
package com.nhncorp.jrapp.data.request

import android.util.Log
import com.nhncorp.jrapp.data.resp.ContentResp
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchAudioContentCallback(private val deferred: Deferred<ContentResp, Exception>): Callback<ContentResp> {
    override fun onFailure(call: Call<ContentResp>?, e: Throwable?) {
        Logger.e(Log.getStackTraceString(e));
        SearchRequest.handleError(call?.request()?.url?.encodedPath,e, deferred)
    }
    /**
     * Retrofit calls this for every HTTP reply, including error statuses.
     */
    override fun onResponse(call: Call<ContentResp>?, rawResp: Response<ContentResp>?) {
        SearchRequest.handleResponse(rawResp, ContentResp(), deferred)
    }
}
