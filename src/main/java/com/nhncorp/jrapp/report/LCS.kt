/*
 * Sends a single GET request to the /m path of lcsRetrofit's base URL, carrying the client URI.
 * SendCallback resolves a deferred with the NNB cookie value from the reply, and NonBlankSaver
 * stores that value on the UI thread.
 */
package com.nhncorp.jrapp.report

import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.request.ReportNaverRequest
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.ui.successUi
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class LCS : ReportNaverRequest() {
    fun send() {
        val lcsApi = lcsRetrofit.create(LCSAPI::class.java)
        val deferred = deferred<String?, Exception>()
        // The URI is encoded here, and the query parameter is declared encoded = true, so Retrofit
        // does not encode it a second time.
        lcsApi.lcs(UIUtil.urlEncode("client://jr.android.phone/"))
            .enqueue(SendCallback(deferred))
        // Only a success handler is attached, so a rejected promise leaves the stored preference
        // untouched.
        deferred.promise.successUi(NonBlankSaver)
    }

    private interface LCSAPI {
        @GET("/m")
        fun lcs(
            @Query("u", encoded = true) current: String, // client://jr.android.phone/
            @Query("e") e: String = "&EOU"
        ): Call<ResponseBody>
    }
}
