/*
 * Adapts a Retrofit response for loading more characters into an RxJava source. The parsed body is
 * passed through; a missing body becomes a ServiceResp placeholder stamped with the HTTP status.
 * Failures throw HttpException, or TimeMissMatchException when a GWResp placeholder's error body
 * carries the matching errorCode.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.ServiceResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class SearchCharacterMoreResponseHandler<T, R : Any> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(resp: Response<T>): ObservableSource<out T> {
        var certMiss = false

        var respBody: Any? = resp.body()

        if (respBody == null) {
            respBody = ServiceResp::class.java.newInstance()

            resp.errorBody()?.string()?.let { errorString ->
                if (errorString.isNotBlank()) {
                    // Only a GWResp placeholder has its error body inspected; for any other type,
                    // a failed call always ends in HttpException.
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

        if (!resp.isSuccessful && !certMiss) {
            throw HttpException(resp)
        } else {
            if (certMiss) {
                // Example: with a GWResp placeholder, a 400 response whose error body is
                // {"errorCode":"025"} lands here, while the same body with "024" throws
                // HttpException above.
                throw GWNaverRequest.TimeMissMatchException()
            } else {
                val result = respBody as APIResp? ?: error("no resp")
                @Suppress("UNCHECKED_CAST")
                return Observable.just(result as T)
            }
        }
    }
}
