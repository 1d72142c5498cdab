/*
 * Converts a Retrofit response for loading more themes into an RxJava source. A parsed body is
 * emitted directly; with no body, a ThemeResp made by reflection is emitted with the HTTP status
 * in code. Failed calls throw HttpException, or TimeMissMatchException when the error body's
 * errorCode matches.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.ThemeResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class SearchThemeMoreResponseHandler<T, R : Any> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(resp: Response<T>): ObservableSource<out T> {
        var certMiss = false

        var respBody: Any? = resp.body()

        if (respBody == null) {
            respBody = ThemeResp::class.java.newInstance()

            resp.errorBody()?.string()?.let { errorString ->
                if (errorString.isNotBlank()) {
                    if (respBody is GWResp) {
                        try {
                            // JSONObject throws on text that is not a JSON object, and getString
                            // throws on a missing errorCode; either goes to the catch below.
                            certMiss = (JSONObject(errorString)).getString("errorCode") == "025"
                        } catch (ignore: Throwable) {
                            // an unparsable error body is not a time mismatch
                        }
                    }
                }
            }

            (respBody as APIResp).code = resp.code()
        }

        if (!resp.isSuccessful && !certMiss) {
            throw HttpException(resp)
        } else {
            if (certMiss) {
                throw GWNaverRequest.TimeMissMatchException()
            } else {
                // Here the response succeeded, so the emitted value is the parsed body, or the
                // placeholder when the body was empty, such as a 204.
                val result = respBody as APIResp? ?: error("no resp")
                @Suppress("UNCHECKED_CAST")
                return Observable.just(result as T)
            }
        }
    }
}
