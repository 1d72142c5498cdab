/*
 * Turns a Retrofit response into a one-item Observable. A body that is present is emitted as is. A
 * missing body is replaced by a new RecommendHomeResp holding the HTTP status. Failed calls become
 * exceptions, and error code "025" is mapped to TimeMissMatchException.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.RecommendHomeResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class HomeMainRequestHelperReqRecommendCombineResponse3<T, R> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(response: Response<T>): ObservableSource<out T> {
        var resp: Any? = response.body()
        var miss = false
        if (resp == null) {
            resp = RecommendHomeResp::class.java.newInstance()
            // The error body is read once into msg, because its stream cannot be read a second
            // time.
            val msg = response.errorBody()?.string()
            if (msg.isNullOrBlank().not() && resp is GWResp) {
                try {
                    miss = JSONObject(msg).getString("errorCode") == "025"
                } catch (th: Throwable) {
                }
            }
            (resp as APIResp).code = response.code()
        }
        // Example: a 500 whose error JSON has errorCode "025" throws TimeMissMatchException, and
        // any other failure throws HttpException. A success with no body emits the empty
        // RecommendHomeResp.
        if (response.isSuccessful.not() && miss.not()) {
            throw HttpException(response)
        } else if (miss) {
            throw GWNaverRequest.TimeMissMatchException()
        }

        return Observable.just((resp as APIResp? ?: throw IllegalStateException("no resp")) as T)
    }

}
