/*
 * Turns a Retrofit response into a one-item Observable. When the body is null it substitutes an
 * empty LikesResp carrying the HTTP status. A failure becomes an HttpException, except that an
 * error body whose errorCode is "025" becomes GWNaverRequest.TimeMissMatchException instead.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.LikesResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class LikeReqLikesResponseHandler<T: APIResp?, R : APIResp?> :
    Function<Response<T>, ObservableSource<out T>> {

    override fun apply(t: Response<T>): ObservableSource<out T> {
        var resp = t.body()

        var isTiKeyError = false

        if (resp == null) {
            // The empty instance is built with its no-arg constructor. The error JSON is read only
            // if that instance is a GWResp, and malformed JSON or a missing errorCode leaves the
            // flag false.
            resp = LikesResp::class.java.newInstance() as T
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

        // For example, a 500 response without the "025" code throws here, while a 200 response
        // with a null body passes on to emit the empty instance with code 200.
        if (t.isSuccessful.not() && isTiKeyError.not()) {
            throw HttpException(t)
        }


        if (isTiKeyError) {
            throw GWNaverRequest.TimeMissMatchException()
        }


        return Observable.just(resp ?: throw IllegalStateException("no resp"))
    }
}
