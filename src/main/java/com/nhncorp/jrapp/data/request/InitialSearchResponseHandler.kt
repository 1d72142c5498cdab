/*
 * Maps a Retrofit response for the initial search into an RxJava source. It emits the parsed body
 * or, when there is none, a SearchCombineResp created by reflection that carries the HTTP status
 * in code. Responses that are not successful throw HttpException, unless the error body's
 * errorCode matches, which throws TimeMissMatchException.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.SearchCombineResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class InitialSearchResponseHandler<T, R : Any> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(resp: Response<T>): ObservableSource<out T> {
        var certMiss = false

        var respBody: Any? = resp.body()

        if (respBody == null) {
            respBody = SearchCombineResp::class.java.newInstance()


            // string() consumes the error body, so it is read once here; a null or blank error
            // body leaves certMiss false.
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

        if (!resp.isSuccessful && !certMiss) {
            throw HttpException(resp)
        } else {
            if (certMiss) {
                throw GWNaverRequest.TimeMissMatchException()
            } else {
                // Reached only by successful responses; the unchecked cast assumes T is the body
                // type, or a supertype of SearchCombineResp when the placeholder is used.
                val result = respBody as APIResp? ?: error("no resp")
                @Suppress("UNCHECKED_CAST")
                return Observable.just(result as T)
            }
        }
    }
}
