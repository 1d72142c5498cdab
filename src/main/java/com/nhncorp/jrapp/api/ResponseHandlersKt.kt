/*
 * Extension functions that turn RxJava streams of Retrofit responses into plain bodies or typed
 * errors. Both handleResponse variants subscribe upstream on the io scheduler. Inside flatMap,
 * they map an error body whose errorCode equals ErrorCodes.TIME_MISMATCH_ERROR to
 * GWNaverRequest.TimeMissMatchException, map other unsuccessful responses to HttpException, and
 * otherwise emit the body. handleError always throws after logging: TimeMissMatchException if a
 * CertificateNotYetValidException appears anywhere in the cause chain, otherwise
 * RequestFailedException wrapping the throwable.
 */
package com.nhncorp.jrapp.api

import com.nhncorp.jrapp.common.ErrorCodes
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.request.RequestFailedException
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.nelo2.android.NeloLog
import com.orhanobut.logger.Logger
import java.security.cert.CertificateNotYetValidException
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

/**
 * Never returns normally; a null e skips logging and the chain walk but still throws
 * RequestFailedException(null).
 */
fun <T> Observable<T>.handleError(e: Throwable?): Observable<T> {
    e?.let {
        Logger.e(e.localizedMessage ?: "")
        NeloLog.debug(e, "list_load_fail", "LIST_LOAD_FAIL - "+e.localizedMessage.orEmpty())
        var cause: Throwable? = e
        // Walks the whole cause chain, so a certificate error wrapped by lower layers still maps
        // to TimeMissMatchException.
        while (cause != null) {
            if (cause is CertificateNotYetValidException) {
                throw GWNaverRequest.TimeMissMatchException()
            }
            cause = cause.cause
        }
    }
    throw RequestFailedException(e)
}

@JvmName("handleListResponse")
fun <T : APIResp> Observable<Response<List<T>>>.handleResponse(): Observable<List<T>> {
    return this.subscribeOn(Schedulers.io()).flatMap { response ->
        val errorBodyString = response.errorBody()?.string()
        // A missing errorCode key or non-JSON error body throws inside the try and counts as no
        // mismatch.
        val isTymeStampMissMatch = try {
            if (errorBodyString.isNullOrBlank()) {
                false
            } else if (JSONObject(errorBodyString)
                    .getString("errorCode") == ErrorCodes.TIME_MISMATCH_ERROR
            ) {
                true
            } else {
                false
            }
        } catch (ignored: Throwable) {
            false
        }
        // Checked before isSuccessful so a time-mismatch error body wins over the generic
        // HttpException.
        if (isTymeStampMissMatch) {
            throw GWNaverRequest.TimeMissMatchException()
        }
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        // A successful response with a null body fails the stream with IllegalStateException("no
        // resp").
        val body = response.body() ?: error("no resp")

        Observable.just(body)
    }
}

/**
 * Unlike the list variant, a missing body is replaced by a new T whose code carries the HTTP
 * status, so T needs a public no-arg constructor for newInstance.
 */
inline fun <reified T : APIResp> Observable<Response<T>>.handleResponse(): Observable<T> {
    return this.subscribeOn(Schedulers.io()).flatMap { response ->
        var isTymeStampMissMatch = false
        val body: T = response.body() ?: run {
            // body가 없을때 응답 코드를 넣어주기 위해서 body를 새로 만듦.
            val body = T::class.java.newInstance()

            // 에러시 인식하기 위해 에러 바디를 파싱함
            val errorBodyString = response.errorBody()?.string()
            // Runs only when body() was null, and only a GWResp placeholder can flag a time
            // mismatch.
            try {
                if (!errorBodyString.isNullOrBlank() && body is GWResp && JSONObject(errorBodyString)
                        .getString("errorCode") == ErrorCodes.TIME_MISMATCH_ERROR
                ) {
                    isTymeStampMissMatch = true
                }
            } catch (ignored: Throwable) {
            }
            body.code = response.code()

            body
        }

        // E.g. an error response carrying TIME_MISMATCH_ERROR throws TimeMissMatchException, a 500
        // without it throws HttpException, and a 2xx with no body emits the new T with code set.
        if (!response.isSuccessful && !isTymeStampMissMatch) {
            throw HttpException(response)
        } else if (isTymeStampMissMatch) {
            throw GWNaverRequest.TimeMissMatchException()
        }

        Observable.just(body)
    }
}
