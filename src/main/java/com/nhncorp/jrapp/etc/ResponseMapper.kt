/*
 * Turns a Retrofit response into a one-item Observable of TTSIdResp, for use as a flatMap
 * function. When the body is missing, it builds an empty TTSIdResp carrying the HTTP status and
 * reads errorCode from the JSON error body. A failed response becomes HttpException, unless that
 * code marked a time mismatch, in which case it raises TimeMissMatchException.
 */
package com.nhncorp.jrapp.etc

import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.TTSIdResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

/**
 * 응답에 대한 처리
 */
class ResponseMapper : Function<Response<TTSIdResp>, ObservableSource<out TTSIdResp>> {
    override fun apply(t: Response<TTSIdResp>): ObservableSource<out TTSIdResp> {
        return mapResponse(t)
    }

    private fun mapResponse(it: Response<TTSIdResp>): ObservableSource<out TTSIdResp> {
        // Only set while handling a missing body. For example, a 400 whose error body has
        // errorCode "025" throws TimeMissMatchException, and a 200 with no body emits the empty
        // instance with code 200.
        var timeMissMatch = false
        val resp: TTSIdResp? =
            it.body() ?: run {
                val newResp = TTSIdResp::class.java.newInstance()
                it.errorBody()?.string()?.run {
                    if (!this.isBlank() && newResp is GWResp) {
                        // Error text that is not JSON, or that lacks errorCode, is swallowed and
                        // leaves the flag false, so a failed response still ends in HttpException.
                        try {
                            val errorCode = JSONObject(this).getString("errorCode")
                            if (errorCode == "025") {
                                timeMissMatch = true
                            }
                        } catch (t: Throwable) {}
                    }
                }
                newResp.code = it.code()
                newResp
            }

        if (!it.isSuccessful && !timeMissMatch) {
            throw HttpException(it)
        }
        if (timeMissMatch) {
            throw GWNaverRequest.TimeMissMatchException()
        }

        return Observable.just(resp ?: throw IllegalStateException("no resp"))
    }
}
