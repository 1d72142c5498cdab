/*
 * Settles a Kovenant Deferred from a Retrofit call returning ContentResp by forwarding failures
 * (after logging them) and responses to the shared handlers in SearchRequest.
 */
package com.nhncorp.jrapp.data.request

import android.util.Log
import com.nhncorp.jrapp.data.resp.ContentResp
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchContentCallback(private val deferred: Deferred<ContentResp, Exception>): Callback<ContentResp> {
    override fun onFailure(call: Call<ContentResp>?, e: Throwable?) {
        Logger.e(Log.getStackTraceString(e));
        // Only the encoded URL path, not the full URL, identifies the request here.
        SearchRequest.handleError(call?.request()?.url?.encodedPath,e, deferred)
    }
    override fun onResponse(call: Call<ContentResp>?, rawResp: Response<ContentResp>?) {
        SearchRequest.handleResponse(rawResp, ContentResp(), deferred)
    }
}
