/*
 * Fetches geo data from the URL that KeyUtil.geoUrl() returns and hands the parsed GeoResp to a
 * callback on the main thread. The Retrofit response first passes through a flatMap that turns
 * failed HTTP responses into exceptions. The subscription is added to the caller's
 * CompositeDisposable, so clearing that container also cancels a pending request.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.GeoResp
import com.nhncorp.jrapp.etc.KeyUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

object ETCRequestHelper {
    fun reqGEO(compositeDisposable: CompositeDisposable, onSuccess: (geoResp: GeoResp) -> Unit) {
        val geoUrl = KeyUtil.geoUrl()
        // A blank URL ends the call at once, with no request and no callback.
        if (geoUrl.isBlank()) return

        val observable = JrServiceFactory.jrDummyService.getGEO(geoUrl)
                .subscribeOn(Schedulers.io())
                .flatMap<GeoResp> { response ->
                    var resp = response.body()
                    var timeMissMatch = false
                    if (resp == null) {
                        // A success with no body still reaches onSuccess, as a new GeoResp that
                        // carries only the HTTP code.
                        resp = GeoResp::class.java.newInstance()
                        response.errorBody()?.string()?.let {
                            if (it.isNotBlank() && resp is GWResp) {
                                try {
                                    // An error body that parses as JSON with errorCode "025"
                                    // raises TimeMissMatchException instead of HttpException; an
                                    // error body that cannot be parsed falls through to
                                    // HttpException.
                                    timeMissMatch = JSONObject(it).getString("errorCode") == "025"
                                } catch (e: Throwable) {
                                }
                            }
                        }
                        resp.code = response.code()
                    }

                    if (!response.isSuccessful && !timeMissMatch) {
                        throw HttpException(response)
                    }

                    if (timeMissMatch) {
                        throw GWNaverRequest.TimeMissMatchException()
                    }
                    Observable.just(resp ?: throw IllegalStateException("no resp"))
                }

        compositeDisposable.add(
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ geoResp ->
                            onSuccess(geoResp)
                        }, { })
        )
    }
}
