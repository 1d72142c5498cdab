/*
 * Unwraps a Retrofit response for an RxJava chain and emits the body as a single item. When the
 * body is absent, it emits a CombineResp created by reflection and stamped with the HTTP status.
 * Unsuccessful responses throw instead.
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

class HomeMainRequestHelperReqRecommendCombineResponse4<T, R> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(response: Response<T>): ObservableSource<out T> {
        var resp: Any? = response.body()
        var miss = false
        if (resp == null) {
            resp = CombineResp::class.java.newInstance()
            val msg = response.errorBody()?.string()
            // The errorCode lookup runs only when the placeholder is a GWResp and the error text
            // is non-blank. runCatching drops JSON errors, so miss stays false.
            if (msg.isNullOrBlank().not() && resp is GWResp) {
                runCatching {
                    miss = JSONObject(msg).getString("errorCode") == "025"
                }
            }
            (resp as APIResp).code = response.code()
        }
        if (response.isSuccessful.not() && miss.not()) {
            throw HttpException(response)
        } else if (miss) {
            throw GWNaverRequest.TimeMissMatchException()
        }

        return Observable.just((resp as APIResp? ?: throw IllegalStateException("no resp")) as T)
    }
}
