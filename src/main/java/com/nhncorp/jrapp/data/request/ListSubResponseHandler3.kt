/*
 * Maps a Retrofit response to a one-item Observable. When the body is null it uses an empty
 * ThemeResp holding the HTTP status. A failed response throws HttpException, unless its error JSON
 * carries errorCode "025", in which case it throws GWNaverRequest.TimeMissMatchException.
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

class ListSubResponseHandler3<T : APIResp?, R : APIResp?> :
    Function<Response<T>, ObservableSource<out T>> {

    override fun apply(t: Response<T>): ObservableSource<out T> {
        var resp = t.body()

        var isTiKeyError = false

        if (resp == null) {
            // Instantiated via its no-arg constructor. The error body is parsed only when this
            // instance is a GWResp, and JSON errors are caught and ignored, leaving the flag
            // false.
            resp = ThemeResp::class.java.newInstance() as T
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


        // Successful responses end here. A null body has already been replaced, so the fallback
        // exception only fires if that replacement also yielded null.
        return Observable.just(resp ?: throw IllegalStateException("no resp"))
    }
}
