/*
 * Maps each Retrofit response to an Observable that emits the body once or fails. A null body is
 * replaced by a new LikeInCatetoryResp created reflectively, whose code field receives the HTTP
 * status. Failures are split in two: a parsed errorCode of "025" yields TimeMissMatchException,
 * and any other unsuccessful status yields HttpException.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.LikeInCatetoryResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class `FavoriteRequestHelper$reqFavoriteInitial$$inlined$handleResponse$2`<T, R> : Function<Response<T>, ObservableSource<out T>> {
    override fun apply(response: Response<T>): ObservableSource<out T> {
        var resp: Any? = response.body()
        var errorCodeMatched = false
        if (resp == null) {
            resp = LikeInCatetoryResp::class.java.newInstance()

            val errorBodyString = response.errorBody()?.string()
            // 오류 응답의 errorCode "025"는 시간 불일치로 처리
            if (errorBodyString != null && errorBodyString.isNotBlank() && resp is GWResp && runCatching {
                    JSONObject(
                        errorBodyString
                    ).getString("errorCode")
                }.getOrNull() == "025") {
                errorCodeMatched = true
            }
            (resp as APIResp).code = response.code()
        }

        if (response.isSuccessful || errorCodeMatched) {
        } else {
            throw HttpException(response)
        }

        if (errorCodeMatched) {
            throw GWNaverRequest.TimeMissMatchException()
        }
        @Suppress("UNCHECKED_CAST")
        return Observable.just(checkNotNull(resp as APIResp?) { "no resp" } as T)
    }
}
