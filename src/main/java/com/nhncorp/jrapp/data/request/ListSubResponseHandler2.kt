/*
 * Converts a Retrofit response into an Observable of one item. A missing body is replaced by an
 * empty ContentResp stamped with the status code. Failures become HttpException, while an error
 * body whose errorCode equals "025" becomes GWNaverRequest.TimeMissMatchException.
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

class ListSubResponseHandler2<T : APIResp?, R : APIResp?> :
    Function<Response<T>, ObservableSource<out T>> {

    override fun apply(t: Response<T>): ObservableSource<out T> {
        var resp = t.body()

        var isTiKeyError = false

        if (resp == null) {
            // Created through its no-arg constructor. Only a GWResp instance triggers parsing of
            // the error body, and exceptions from JSON parsing are ignored, so the flag stays
            // false.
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

        // For example, status 404 with a plain-text error body fails parsing, so the flag stays
        // false and HttpException is thrown here.
        if (t.isSuccessful.not() && isTiKeyError.not()) {
            throw HttpException(t)
        }


        if (isTiKeyError) {
            throw GWNaverRequest.TimeMissMatchException()
        }


        return Observable.just(resp ?: throw IllegalStateException("no resp"))
    }
}
