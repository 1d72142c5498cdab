/*
 * Adapts a Retrofit callback for ConversationResp into a Kovenant Deferred. Both outcomes are
 * handed to SearchRequest along with the deferred, and SearchRequest settles it.
 */
package com.nhncorp.jrapp.data.request

import android.util.Log
import com.nhncorp.jrapp.data.resp.ConversationResp
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.Deferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConversationCallback(private val deferred: Deferred<ConversationResp, Exception>): Callback<ConversationResp> {
    override fun onFailure(call: Call<ConversationResp>?, e: Throwable?) {
        Logger.e(Log.getStackTraceString(e));
        // The ?. chain passes a null path if the call or its request is null.
        SearchRequest.handleError(call?.request()?.url?.encodedPath,e, deferred)
    }
    override fun onResponse(call: Call<ConversationResp>?, rawResp: Response<ConversationResp>?) {
        SearchRequest.handleResponse(rawResp, ConversationResp(), deferred)
    }
}
