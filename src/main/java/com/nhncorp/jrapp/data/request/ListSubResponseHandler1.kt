/*
 * Converts a Retrofit response into a one-item Observable, filling a null body with an empty
 * ContentResp that records the HTTP status code. Failed responses throw HttpException. A failed
 * response whose error JSON has errorCode "025" throws GWNaverRequest.TimeMissMatchException
 * instead, because that check runs second.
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

class ListSubResponseHandler1<T : APIResp?, R : APIResp?> :
    Function<Response<T>, ObservableSource<out T>> {

    override fun apply(t: Response<T>): ObservableSource<out T> {
        var resp = t.body()

        var isTiKeyError = false

        if (resp == null) {
            // Built by its no-arg constructor. The error body's errorCode is inspected only if
            // this object is a GWResp, and invalid JSON simply keeps the flag false.
            resp = ContentResp::class.java.newInstance() as T
            t.errorBody()?.string()?.let {
                if (it.isNullOrBlank().not() && resp is GWResp) {
                    try {
                        if (JSONObject(it).getString("errorCode") == "025") {
                            isTiKeyError = true
                        }
                    } catch (err: Throwable) {
                    }
                }
            }

            resp?.code = t.code()
        }

        if (t.isSuccessful.not() && isTiKeyError.not()) {
            throw HttpException(t)
        }


        if (isTiKeyError) {
            throw GWNaverRequest.TimeMissMatchException()
        }


        // A successful call always reaches here: with a body it emits that body, and without one
        // it emits the empty instance, e.g. code 204.
        return Observable.just(resp ?: throw IllegalStateException("no resp"))
    }
}
