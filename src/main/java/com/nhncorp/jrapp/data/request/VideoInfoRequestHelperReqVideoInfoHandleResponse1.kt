/*
 * Wraps a Retrofit response into a single-value Observable, converting gateway errors into
 * exceptions. Without a body, an empty VideoInfoResp made by reflection carries the status code,
 * and the errorCode in the error JSON picks the exception. With a body, that body is emitted
 * untouched.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.VideoInfoResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class VideoInfoRequestHelperReqVideoInfoHandleResponse1<T, R> : Function<Response<T>, ObservableSource<out T>> {
    @Suppress("unchecked_cast")
    override fun apply(response: Response<T>): ObservableSource<out T> {
        val body = response.body()
        var timeMismatch = false
        var resp = if (body == null) {
            val resp = VideoInfoResp::class.java.newInstance()
            response.errorBody()?.string()?.let {
                // The error JSON is only parsed when the text is not blank, and any parse failure
                // is ignored, so the flag stays false.
                if (it.isNotBlank() && resp is GWResp) {
                    try {
                        // gateway error code for a time mismatch
                        if (JSONObject(it).getString("errorCode") == "025") {
                            timeMismatch = true
                        }
                    } catch (ignore: Throwable) {
                    }
                }
            }
            resp.code = response.code()
            resp as T
        } else {
            body
        }
        if (!response.isSuccessful && !timeMismatch) {
            throw HttpException(response)
        }
        if (timeMismatch) throw GWNaverRequest.TimeMissMatchException()
        // A successful call with an empty body, such as a 204, emits the blank object with code
        // 204 rather than failing.
        resp?.let {
            return Observable.just(it)
        } ?: throw IllegalStateException("no resp")
    }
}
