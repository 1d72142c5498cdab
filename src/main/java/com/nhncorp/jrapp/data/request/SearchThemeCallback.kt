/*
 * Routes the outcome of a Retrofit call for ThemeResp into a Kovenant Deferred, logging failures
 * and delegating both failure and response handling to SearchRequest.
 */
package com.nhncorp.jrapp.data.request

import android.util.Log
import com.nhncorp.jrapp.data.resp.ThemeResp
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchThemeCallback(private val deferred: Deferred<ThemeResp, Exception>): Callback<ThemeResp> {
    override fun onFailure(call: Call<ThemeResp>?, e: Throwable?) {
        Logger.e(Log.getStackTraceString(e));
        SearchRequest.handleError(call?.request()?.url?.encodedPath,e, deferred)
    }
    override fun onResponse(call: Call<ThemeResp>?, rawResp: Response<ThemeResp>?) {
        // A default ThemeResp instance is handed over alongside the raw response.
        SearchRequest.handleResponse(rawResp, ThemeResp(), deferred)
    }
}
