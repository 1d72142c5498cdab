/*
 * Unwraps a Retrofit response into a one-item Observable. A null body is replaced by an empty
 * ContentResp whose code is the HTTP status. An unsuccessful response is thrown as HttpException,
 * except when its error body's errorCode is "025", which is thrown as
 * GWNaverRequest.TimeMissMatchException.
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

class ListSortSeasonResponseHandler<T : APIResp?, R : APIResp?> :
    Function<Response<T>, ObservableSource<out T>> {

    override fun apply(t: Response<T>): ObservableSource<out T> {
        var resp = t.body()

        var isTiKeyError = false

        if (resp == null) {
            // Reflection needs a public no-arg constructor. The errorCode check runs only when
            // this instance is a GWResp, and parse errors are swallowed, leaving the flag false.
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


        // This can only be reached with the flag set on a failed response, because the flag is set
        // only when the body is null and the check above skips flagged responses.
        if (isTiKeyError) {
            throw GWNaverRequest.TimeMissMatchException()
        }

        return Observable.just(resp ?: throw IllegalStateException("no resp"))
    }
}
