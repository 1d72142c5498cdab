/*
 * Converts a Retrofit response into an RxJava source for use in flatMap. A parsed body is emitted
 * as it is, while a missing body is replaced by an empty ConversationResp whose code holds the
 * HTTP status. A failed call becomes HttpException, except when its error body carries the checked
 * error code, which raises TimeMissMatchException instead.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.ConversationResp
import com.nhncorp.jrapp.data.resp.GWResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class ConversationResponseHandler<T, R : Any>: Function<Response<T>, ObservableSource<out T>> {
    override fun apply(resp: Response<T>): ObservableSource<out T> {
        var certMiss = false

        var respBody: Any? = resp.body()

        if (respBody == null) {
            // Created by reflection, so ConversationResp needs a public no-argument constructor; a
            // successful call with no body emits this placeholder.
            respBody = ConversationResp::class.java.newInstance()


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

        // certMiss is tested before the generic failure so the time-mismatch case is not reported
        // as a plain HTTP error; a 401 whose error body has errorCode "025" skips this throw.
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
