/*
 * Connects a Retrofit Callback for ServiceResp to a Kovenant Deferred. Failures are logged first,
 * then both paths go through SearchRequest, which settles the deferred.
 */
package com.nhncorp.jrapp.data.request

import android.util.Log
import com.nhncorp.jrapp.data.resp.ServiceResp
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchCharacterCallback(private val deferred: Deferred<ServiceResp, Exception>): Callback<ServiceResp> {
    override fun onFailure(call: Call<ServiceResp>?, e: Throwable?) {
        Logger.e(Log.getStackTraceString(e));
        SearchRequest.handleError(call?.request()?.url?.encodedPath,e, deferred)
    }
    override fun onResponse(call: Call<ServiceResp>?, rawResp: Response<ServiceResp>?) {
        // A freshly constructed ServiceResp is passed along with the raw response.
        SearchRequest.handleResponse(rawResp, ServiceResp(), deferred)
    }
}
