/*
 * Feeds the result of a Retrofit SearchCombineResp call into a Kovenant Deferred. Failures are
 * logged with a stack trace and then, like responses, passed to SearchRequest together with the
 * deferred.
 */
package com.nhncorp.jrapp.data.request

import android.util.Log
import com.nhncorp.jrapp.data.resp.SearchCombineResp
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchCombineCallback(private val deferred: Deferred<SearchCombineResp, Exception>): Callback<SearchCombineResp> {
    override fun onFailure(call: Call<SearchCombineResp>?, e: Throwable?) {
        Logger.e(Log.getStackTraceString(e));
        SearchRequest.handleError(call?.request()?.url?.encodedPath,e, deferred)
    }
    /**
     * Retrofit also invokes this for non-2xx replies.
     */
    override fun onResponse(call: Call<SearchCombineResp>?, rawResp: Response<SearchCombineResp>?) {
        SearchRequest.handleResponse(rawResp, SearchCombineResp(), deferred)
    }
}
