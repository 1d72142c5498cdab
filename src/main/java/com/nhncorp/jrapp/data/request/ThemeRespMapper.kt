/*
 * Turns a Retrofit Response into a one-item Observable of APIResp, or throws. A null body is
 * replaced by a reflectively created ThemeResp that carries the HTTP status code. The error body
 * is checked so the gateway's time-mismatch error raises TimeMissMatchException, while other
 * failures raise HttpException.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.ThemeResp
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class ThemeRespMapper<T, R> : Function<Response<T>, Observable<APIResp>> {

    override fun apply(response: Response<T>): Observable<APIResp> {
        var errorOverThreeHours = false
        // The apply block runs only for a null body, so errorOverThreeHours stays false otherwise
        // and an unsuccessful response with a body always ends in HttpException.
        var resp: APIResp = response.body() as APIResp? ?: ThemeResp::class.java.newInstance()
                .apply {
                    val errorBodyString = response.errorBody()?.string()
                    // error code "025" from the gateway means the client time does not match
                    errorOverThreeHours = if (!errorBodyString.isNullOrBlank() && this is GWResp) {
                        // Malformed JSON or a missing errorCode key throws inside runCatching and
                        // counts as no mismatch.
                        runCatching {
                            JSONObject(errorBodyString as String).getString("errorCode") == "025"
                        }.getOrElse {
                            false
                        }
                    } else {
                        false
                    }
                    code = response.code()
                }

        // 200 ~ 299 not exception
        if (!response.isSuccessful() && !errorOverThreeHours) {
            throw HttpException(response)
        }

        if (errorOverThreeHours) { throw GWNaverRequest.TimeMissMatchException() }

        resp = resp ?: throw IllegalStateException("no resp")

        return Observable.just(resp)
    }
}
