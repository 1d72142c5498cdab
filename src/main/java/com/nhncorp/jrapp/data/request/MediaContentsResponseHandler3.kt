package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.GWResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class MediaContentsResponseHandler3<T, R> : io.reactivex.functions.Function<Response<T>, ObservableSource<out T>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(response: Response<T>): ObservableSource<out T> {
        // set when the GW error body carries errorCode "025" (time mismatch)
        var errorCode025 = false
        val resp = response.body() ?: ContentResp::class.java.newInstance().apply {
            val errorBodyStr = response.errorBody()?.string()
            if(errorBodyStr?.isBlank() == false && this is GWResp) {
                val errorCode = try {
                    JSONObject(errorBodyStr).getString("errorCode")
                } catch (e: Throwable) { null }
                errorCode025 = errorCode == "025"
            }

            code = response.code()
        }

        // The "025" case is excluded here so that the time-mismatch exception wins over
        // HttpException.
        if(!response.isSuccessful && !errorCode025) {
            throw HttpException(response)
        }

        if(errorCode025) {
            throw GWNaverRequest.TimeMissMatchException()
        }

        return Observable.just((resp as APIResp? ?: throw IllegalStateException("no resp")) as T)
    }
}
