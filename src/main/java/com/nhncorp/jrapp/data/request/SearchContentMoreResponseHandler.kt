/*
 * Turns a Retrofit response for loading more content into an RxJava source. A present body is
 * emitted unchanged; an absent one is replaced by a ContentResp instance whose code is the HTTP
 * status. Unsuccessful calls throw HttpException, except for the matching errorCode in the error
 * body, which throws TimeMissMatchException.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.GWResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class SearchContentMoreResponseHandler<T, R : Any> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(resp: Response<T>): ObservableSource<out T> {
        var certMiss = false

        var respBody: Any? = resp.body()

        if (respBody == null) {
            // newInstance needs ContentResp to have an accessible no-argument constructor, or this
            // throws before any status handling.
            respBody = ContentResp::class.java.newInstance()

            resp.errorBody()?.string()?.let { errorString ->
                if (errorString.isNotBlank()) {
                    if (respBody is GWResp) {
                        try {
                            certMiss = (JSONObject(errorString)).getString("errorCode") == "025"
                        } catch (ignore: Throwable) {
                            // an unparsable error body is not a time mismatch
                        }
                    }
                }
            }

            (respBody as APIResp).code = resp.code()
        }

        // Order matters: the certMiss case must not fall into HttpException, so both flags are
        // checked together before the time-mismatch throw.
        if (!resp.isSuccessful && !certMiss) {
            throw HttpException(resp)
        } else {
            if (certMiss) {
                throw GWNaverRequest.TimeMissMatchException()
            } else {
                val result = respBody as APIResp? ?: error("no resp")
                @Suppress("UNCHECKED_CAST")
                return Observable.just(result as T)
            }
        }
    }
}
