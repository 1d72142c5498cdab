/*
 * Bridges a Retrofit callback to a Kovenant deferred. A transport failure rejects it with a
 * RequestFailedException that wraps the throwable. Any response, including one with an HTTP error
 * status, resolves it with the NNB cookie value or null.
 */
package com.nhncorp.jrapp.report

import com.nhncorp.jrapp.data.request.RequestFailedException
import java.net.HttpCookie
import nl.komponents.kovenant.Deferred
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendCallback(private val deferred: Deferred<String?, Exception>): Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        deferred.reject(RequestFailedException(t))
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // Null when the response, Set-Cookie header or NNB cookie is missing; every Set-Cookie
        // header is searched.
        val value = response
                ?.headers()
                ?.values("Set-Cookie")
                ?.flatMap { HttpCookie.parse(it) }
                ?.firstOrNull { it.name == "NNB"}
                ?.value
        deferred.resolve(value)
    }
}
