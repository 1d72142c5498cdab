/*
 * Turns a Retrofit response into a one-item Observable of APIResp for an RxJava chain. A null body
 * is replaced by an empty SketchbookModel carrying the HTTP status. Its error body is checked for
 * gateway code "025". Failures then throw HttpException, or TimeMissMatchException when that code
 * appeared.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.Model.SketchbookModel
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class ReqSketchbookContentHandler<T> : Function<Response<T>, ObservableSource<out APIResp>> {
    override fun apply(t: Response<T>): ObservableSource<out APIResp> {
        var resp: Any? = t.body()
        var errorMissMatchTime = false
        if (resp == null) {
            // Needs a public no-argument constructor on SketchbookModel.
            resp = SketchbookModel::class.java.newInstance()
            val errorStr = t.errorBody()?.string()
            if (errorStr != null && !errorStr.isNullOrBlank() && resp is GWResp) {
                // error code "025" in the error body means a time mismatch with the gateway
                kotlin.runCatching {
                    val json = JSONObject(errorStr)
                    val errorCode = json.getString("errorCode")
                    if (errorCode == "025") {
                        errorMissMatchTime = true
                    }
                }
            }
            resp.code = t.code()
        }
        if (!t.isSuccessful && !errorMissMatchTime) {
            throw HttpException(t)
        }
        if (errorMissMatchTime) {
            throw GWNaverRequest.TimeMissMatchException()
        }
        return if (resp != null) {
            // A non-null body whose type is not APIResp throws ClassCastException here.
            Observable.just(resp as APIResp)
        } else {
            throw IllegalStateException("no resp")
        }
    }

}
