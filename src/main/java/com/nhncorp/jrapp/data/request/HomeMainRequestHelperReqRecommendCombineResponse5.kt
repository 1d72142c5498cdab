/*
 * Emits the response body as a single Observable item, or a new CombineResp carrying the HTTP
 * status when the body is null. Failures throw HttpException or TimeMissMatchException.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.CombineResp
import com.nhncorp.jrapp.data.resp.GWResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class HomeMainRequestHelperReqRecommendCombineResponse5<T, R> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(response: Response<T>): ObservableSource<out T> {
        var resp: Any? = response.body()
        var miss = false
        if (resp == null) {
            // newInstance needs a no-argument constructor on CombineResp that it can reach, or
            // reflection throws here, before any status checks run.
            resp = CombineResp::class.java.newInstance()
            val msg = response.errorBody()?.string()
            if (msg.isNullOrBlank().not() && resp is GWResp) {
                runCatching {
                    miss = JSONObject(msg).getString("errorCode") == "025"
                }
            }
            (resp as APIResp).code = response.code()
        }
        // Only error code "025" escapes the HttpException path. A failed response with any other
        // error body, or none, throws HttpException.
        if (response.isSuccessful.not() && miss.not()) {
            throw HttpException(response)
        } else if (miss) {
            throw GWNaverRequest.TimeMissMatchException()
        }

        return Observable.just((resp as APIResp? ?: throw IllegalStateException("no resp")) as T)
    }

}
