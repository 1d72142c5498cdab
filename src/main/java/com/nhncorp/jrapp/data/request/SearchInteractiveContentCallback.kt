/*
 * Wraps a Kovenant Deferred as a Retrofit Callback for ContentResp. The shared handlers in
 * SearchRequest decide how the deferred is settled on failure and on response.
 */
package com.nhncorp.jrapp.data.request

import android.util.Log
import com.nhncorp.jrapp.data.resp.ContentResp
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchInteractiveContentCallback(private val deferred: Deferred<ContentResp, Exception>): Callback<ContentResp> {
    /**
     * Reached on I/O or conversion errors, not on HTTP error statuses.
     */
    override fun onFailure(call: Call<ContentResp>?, e: Throwable?) {
        Logger.e(Log.getStackTraceString(e));
        SearchRequest.handleError(call?.request()?.url?.encodedPath,e, deferred)
    }
    override fun onResponse(call: Call<ContentResp>?, rawResp: Response<ContentResp>?) {
        SearchRequest.handleResponse(rawResp, ContentResp(), deferred)
    }
}
