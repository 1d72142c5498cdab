/*
 * Emits the body of a Retrofit response as one Observable item, or a ThemeResp built by reflection
 * and holding the HTTP status when the body is null. Failures throw HttpException, except error
 * code "025", which throws TimeMissMatchException.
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

//테마 요청 api 응답에 대한 처리를 담당하는 Class
class HomeMainRequestHelperReqThemeResponse1<T, R> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(response: Response<T>): ObservableSource<out T> {

        var resp: Any? = response.body()
        var tmMissMatch = false
        if (resp == null) {
            // The placeholder is created before the error body is read, because the GWResp check
            // below tests its type.
            resp = ThemeResp::class.java.newInstance()
            val msg = response.errorBody()?.string()
            if (msg.isNullOrBlank().not() && resp is GWResp) {
                runCatching {
                    tmMissMatch = JSONObject(msg).getString("errorCode") == "025"
                }
            }
            (resp as APIResp).code = response.code()
        }

        // tmMissMatch can be true only when the body was null, so a non-null body never turns into
        // TimeMissMatchException.
        if (response.isSuccessful.not() && tmMissMatch.not())
            throw HttpException(response)
        else if (tmMissMatch)
            throw GWNaverRequest.TimeMissMatchException()

        return Observable.just((resp as APIResp? ?: throw IllegalStateException("no resp")) as T)

    }

}
