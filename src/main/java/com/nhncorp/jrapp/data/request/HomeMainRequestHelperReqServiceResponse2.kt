/*
 * Passes a Retrofit body downstream as a single Observable item. If the body is null, it emits a
 * new ServiceResp carrying the status code, unless the response failed, in which case it throws.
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

class HomeMainRequestHelperReqServiceResponse2<T, R> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(response: Response<T>): ObservableSource<out T> {
        var resp: Any? = response.body()
        var tmMissMatch = false
        if (resp == null) {
            resp = ServiceResp::class.java.newInstance()
            val msg = response.errorBody()?.string()
            if (msg.isNullOrBlank()
                    .not() && resp is GWResp
            ) runCatching { tmMissMatch = JSONObject(msg).getString("errorCode") == "025" }
            (resp as APIResp).code = response.code()
        }
        // Example: a 401 whose error body is {"errorCode":"025"} throws TimeMissMatchException,
        // while a 401 with an empty error body throws HttpException. A 204 emits the placeholder
        // ServiceResp with code 204.
        if (response.isSuccessful.not() && tmMissMatch.not()) {
            throw HttpException(response)
        } else if (tmMissMatch) throw GWNaverRequest.TimeMissMatchException()

        return Observable.just((resp as APIResp? ?: throw IllegalStateException("no resp")) as T)
    }
}
