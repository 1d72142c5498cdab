/*
 * Wraps like, unlike and batch like-status calls to JrServiceFactory.jrService in RxJava chains
 * and reports outcomes through callbacks. Liking and unliking first call reqLikeCheck to get a
 * guestToken and timestamp, then send them in a LikeReqBody to the create or delete endpoint.
 * reqLikes checks many keys in one request. Each response goes through the same flatMap: a missing
 * body is replaced by a fresh response object holding the HTTP status, an error body with
 * errorCode "025" becomes TimeMissMatchException, and other unsuccessful responses become
 * HttpException. Each public method returns null without making a request when the user is not
 * logged in; otherwise it returns the Disposable for cancelling.
 */
package com.nhncorp.jrapp.data.request

import android.text.TextUtils
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.data.LikeReqBody
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.LikeCreateResp
import com.nhncorp.jrapp.data.resp.LikeDeleteResp
import com.nhncorp.jrapp.data.resp.LikeReadResp
import com.nhncorp.jrapp.data.resp.LikesResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.net.HttpURLConnection

object LikeRequestHelper {
    /**
     * Reads the like state for key and emits the response object; reqLike and reqUnlike both use
     * it to get the guestToken and timestamp they must send back.
     */
    private fun reqLikeCheck(key: String): Observable<LikeReadResp> {
        // The first subscribeOn decides the thread, so the request runs on the io scheduler;
        // results, and so the flatMap below, are handled on the Android main thread.
        return JrServiceFactory.jrService.like(key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap {
                var timeMissMatch = false
                // Retrofit gives a null body for unsuccessful responses, so a LikeReadResp is
                // built by reflection to carry the status code; this needs a no-arg constructor.
                val body = it.body() ?: LikeReadResp::class.java.newInstance().apply {
                    val errorBody = it.errorBody()?.string()
                    // The error JSON is read only when the response type is a GWResp.
                    if (!errorBody.isNullOrBlank() && this is GWResp) {
                        try {
                            // "025": time mismatch error code
                            if (JSONObject(errorBody).getString("errorCode") == "025") {
                                timeMissMatch = true
                            }
                        } catch (e: Throwable) {}
                    }
                    this.code = it.code()
                }
                // Example: a 401 whose error body is {"errorCode":"025"} skips this and throws
                // TimeMissMatchException below; a 500 with no parsable errorCode throws
                // HttpException here.
                if (!it.isSuccessful && !timeMissMatch) {
                    throw HttpException(it)
                }
                if (timeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                if (body == null) {
                    throw IllegalStateException("no resp")
                }
                Observable.just(body)
            }
    }

    /**
     * Reports onSuccess(key, true) when the created response's code is 200 or 409; every error,
     * and any other code, goes to onFail(key).
     */
    fun reqLike(
        key: String,
        categoryId: String,
        onSuccess: (String, Boolean) -> Unit,
        onFail: ((String) -> Unit)? = null
    ): Disposable? {
        if (!NLoginManager.isLoggedIn()) {
            return null
        }
        return reqLikeCheck(key).flatMap {
            val guestToken = it.guestToken
            val timestamp = it.timestamp
            // If the check gave no guestToken or timestamp, nothing is sent and an empty
            // LikeCreateResp is emitted; its default code then decides between onSuccess and
            // onFail.
            if (guestToken != null && timestamp != null) {
                JrServiceFactory.jrService.like(
                    contentsId = key,
                    data = LikeReqBody(categoryId, guestToken, timestamp.toLong())
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        var timeMissMatch = false
                        // Same error handling as in reqLikeCheck, applied to the create response.
                        val body = it.body() ?: LikeCreateResp::class.java.newInstance().apply {
                            val errorBody = it.errorBody()?.string()
                            if (!errorBody.isNullOrBlank() && this is GWResp) {
                                try {
                                    if (JSONObject(errorBody).getString("errorCode") == "025") {
                                        timeMissMatch = true
                                    }
                                } catch (e: Throwable) {}
                            }
                            this.code = it.code()
                        }
                        if (!it.isSuccessful && !timeMissMatch) {
                            throw HttpException(it)
                        }
                        if (timeMissMatch) {
                            throw GWNaverRequest.TimeMissMatchException()
                        }
                        if (body == null) {
                            throw IllegalStateException("no resp")
                        }
                        Observable.just(body)
                    }
            } else {
                Observable.just(LikeCreateResp())
            }
        }
            .subscribe(
                {
                    // it.code is either the status stored on a placeholder or the value parsed
                    // from the server's body, so 409 can reach this line only through a body's own
                    // code.
                    if (it.code == HttpURLConnection.HTTP_OK || it.code == HttpURLConnection.HTTP_CONFLICT) {
                        onSuccess(key, true)
                    } else {
                        onFail?.invoke(key)
                    }
                },
                {
                    // TimeMissMatchException, HttpException and any other failure in either
                    // request all end here.
                    onFail?.invoke(key)
                }
            )
    }

    /**
     * Asks for the like state of every key at once and passes the whole LikesResp to onSuccess.
     */
    fun reqLikes(
        keys: List<String>,
        onSuccess: (LikesResp) -> Unit,
        onFail: (() -> Unit)? = null
    ): Disposable? {
        if (!NLoginManager.isLoggedIn()) {
            return null
        }
        // Example: keys ["a", "b"] give the path argument "JRNAVER[a,b]"; an empty list gives
        // "JRNAVER[]".
        return JrServiceFactory.jrService.likes("JRNAVER[${TextUtils.join(",", keys)}]")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap {
                var timeMissMatch = false
                // Same placeholder and error code handling as in reqLikeCheck, here for LikesResp.
                val body = it.body() ?: LikesResp::class.java.newInstance().apply {
                    val errorBody = it.errorBody()?.string()
                    if (!errorBody.isNullOrBlank() && this is GWResp) {
                        try {
                            if (JSONObject(errorBody).getString("errorCode") == "025") {
                                timeMissMatch = true
                            }
                        } catch (e: Throwable) {}
                    }
                    this.code = it.code()
                }
                if (!it.isSuccessful && !timeMissMatch) {
                    throw HttpException(it)
                }
                if (timeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                if (body == null) {
                    throw IllegalStateException("no resp")
                }
                Observable.just(body)
            }
            .subscribe(
                { onSuccess(it) },
                { onFail?.invoke() }
            )
    }

    /**
     * Mirrors reqLike but calls the unlike endpoint and reports onSuccess(key, false).
     */
    fun reqUnlike(
        key: String,
        categoryId: String,
        onSuccess: (String, Boolean) -> Unit,
        onFail: ((String) -> Unit)? = null
    ): Disposable? {
        if (!NLoginManager.isLoggedIn()) {
            return null
        }
        return reqLikeCheck(key).flatMap {
            val guestToken = it.guestToken
            val timestamp = it.timestamp
            // Without both values no delete request is sent, and the empty LikeDeleteResp's code
            // decides the result.
            if (guestToken != null && timestamp != null) {
                JrServiceFactory.jrService.unlike(
                    contentsId = key,
                    data = LikeReqBody(
                        categoryId,
                        guestToken,
                        timestamp.toLong()
                    )
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        var timeMissMatch = false
                        // Same placeholder and error code handling as in reqLikeCheck, for the
                        // delete response.
                        val body = it.body() ?: LikeDeleteResp::class.java.newInstance().apply {
                            val errorBody = it.errorBody()?.string()
                            if (!errorBody.isNullOrBlank() && this is GWResp) {
                                try {
                                    if (JSONObject(errorBody).getString("errorCode") == "025") {
                                        timeMissMatch = true
                                    }
                                } catch (e: Throwable) {}
                            }
                            this.code = it.code()
                        }
                        if (!it.isSuccessful && !timeMissMatch) {
                            throw HttpException(it)
                        }
                        if (timeMissMatch) {
                            throw GWNaverRequest.TimeMissMatchException()
                        }
                        if (body == null) {
                            throw IllegalStateException("no resp")
                        }
                        Observable.just(body)
                    }
            } else {
                Observable.just(LikeDeleteResp())
            }
        }
            .subscribe(
                {
                    // A code of 200 or 409 counts as a successful unlike; any other code calls
                    // onFail(key).
                    if (it.code == HttpURLConnection.HTTP_OK || it.code == HttpURLConnection.HTTP_CONFLICT) {
                        onSuccess(key, false)
                    } else {
                        onFail?.invoke(key)
                    }
                },
                {
                    onFail?.invoke(key)
                }
            )
    }
}
