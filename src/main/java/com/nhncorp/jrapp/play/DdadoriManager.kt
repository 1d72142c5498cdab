/*
 * Keeps the stored lists of Ddadori content ids in JrNaverPref and answers whether a content
 * belongs to the service numbered CampaignManager.faceSongServiceNumber or to the user's own list.
 * init resets both stored lists and starts up to two network requests. Their results arrive on the
 * main thread and overwrite those lists; the second request runs only for a logged-in user. The
 * two mapper classes turn a Retrofit Response into one emitted body or an error, and they report a
 * gateway errorCode "025" as a time mismatch. Subscriptions collect in one CompositeDisposable
 * that clear() cancels.
 */
package com.nhncorp.jrapp.play

import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.DdadoriVideoListResp
import com.nhncorp.jrapp.data.resp.GWResp
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import com.orhanobut.logger.Logger
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

object DdadoriManager {
    /**
     * Holds the subscriptions started by init; clear() disposes them but leaves the container
     * usable, so a later init can add new ones.
     */
    private val compositeDisposable = CompositeDisposable()

    fun clear() {
        compositeDisposable.clear()
    }

    fun clearDdadoriList() {
        // A list holding one empty string is the reset marker that syncMyDdadoriContent looks for
        // in its first element.
        JrNaverPref.jrNaverPref.myDdadoriContentIds = mutableListOf("")
    }

    fun syncMyDdadoriContent(contentsNo: String): Boolean {
        // Expects at least one element, as clearDdadoriList and init leave it; an empty list would
        // make ids[0] throw.
        val ids = JrNaverPref.jrNaverPref.myDdadoriContentIds
        // 첫 항목이 비어 있을 때만 추가한다
        if (ids[0].isNotEmpty()) return false

        // Ids are stored trimmed so the lookups, which also trim, match; for example " 123 " is
        // kept as "123".
        ids.add(contentsNo.trim())
        // Assigning back stores the updated list through the preference property, and the true
        // result tells the caller the id was appended.
        JrNaverPref.jrNaverPref.myDdadoriContentIds = ids

        return true
    }

    /**
     * Returns true only for a MediaContentData of the matching service whose contentsNo is not yet
     * in the user's list. For example, a serviceNo equal to the campaign number and a contentsNo
     * "123" absent from the list give true; once "123" is added, the result is false.
     */
    fun createDdadoriContent(contentData: ContentListable?): Boolean {
        if (contentData is MediaContentData) {
            val serviceId = contentData.serviceNo
            val contentId = contentData.contentsNo

            return when {
                // Rejects only when both ids are empty. An empty contentsNo with a matching
                // serviceNo falls through and yields true, because isMyDdadoriContent returns
                // false for empty input.
                serviceId.isNullOrEmpty() && contentId.isNullOrEmpty() -> false
                isDdadoriContent(contentData.serviceNo)
                        .not() -> false
                else -> isMyDdadoriContent(contentId).not()
            }
        } else {
            return false
        }
    }

    fun isMyDdadoriContent(contents: MediaContentData?): Boolean =
            when {
                contents == null -> false
                contents.contentsNo.isNullOrEmpty() -> false
                else -> {
                    val ddadoriContentIds = JrNaverPref.jrNaverPref.myDdadoriContentIds

                    // Trimming here mirrors the trimming on add, so padded ids still match.
                    ddadoriContentIds.contains(contents.contentsNo?.trim())
                }
            }

    fun isDdadoriContent(serviceNo: String?): Boolean =
            when {
                // Null and empty both give false, so an empty serviceNo never matches, even an
                // empty campaign number.
                serviceNo.isNullOrEmpty() -> false
                else -> serviceNo == CampaignManager.faceSongServiceNumber
            }

    fun isMyDdadoriContent(contentsNo: String?): Boolean =
            when {
                contentsNo.isNullOrEmpty() -> false
                else -> {
                    val ddadoriContentIds = JrNaverPref.jrNaverPref.myDdadoriContentIds

                    ddadoriContentIds.contains(contentsNo.trim())
                }
            }

    fun isDdadoriContent(content: MediaContentData?): Boolean {
        return when {
            content == null -> false
            content.serviceNo.isNullOrEmpty() -> false
            else -> {
                content.serviceNo == CampaignManager.faceSongServiceNumber
            }
        }
    }

    /**
     * Appends without checking, so calling it twice stores the id twice; the contains lookups give
     * the same answer either way.
     */
    fun addMyDdadoriContent(contentsNo: String) {
        val ids = JrNaverPref.jrNaverPref.myDdadoriContentIds
        ids.add(contentsNo.trim())
        JrNaverPref.jrNaverPref.myDdadoriContentIds = ids
    }

    /**
     * Without a campaign service number, nothing is reset or requested.
     */
    fun init() {
        val serviceId = CampaignManager.faceSongServiceNumber
        if (serviceId.isNullOrEmpty()) return

        // Both lists are reset before any request, so until responses arrive every lookup sees
        // only the empty marker.
        JrNaverPref.jrNaverPref.apply {
            ddadoriVideoList = listOf("")
            myDdadoriContentIds = mutableListOf("")
        }

        // The first response's datas replace myDdadoriContentIds. A null response or null datas
        // leaves the reset marker in place, and errors are only logged.
        val disposableVideoList = JrServiceFactory.jrService
                .getDdadoriVideoList(serviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(VideoListResponseMapper<DdadoriVideoListResp>())
                .subscribe({ resp ->
                    resp?.datas?.let {
                        JrNaverPref.jrNaverPref.myDdadoriContentIds = it.toMutableList()
                    }
                }, { e ->
                    Logger.e(e, e.localizedMessage ?: "")
                })

        compositeDisposable.add(disposableVideoList)

        // Only this second request needs a login. Returning here skips the second add below.
        if (NLoginManager.isLoggedIn().not()) return

        val disposableMyVideoList = JrServiceFactory.jrService.contentsInService(serviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(ContentResponseMapper<ContentResp>())
                .subscribe({ resp ->
                    resp?.datas?.let {
                        // Stores the trimmed contentsNo of each returned item as ddadoriVideoList,
                        // replacing the reset value.
                        JrNaverPref.jrNaverPref.ddadoriVideoList = it.map { it.contentsNo?.trim()!! }
                    }
                }, { e ->
                    Logger.e(e, e.localizedMessage ?: "")
                })

        compositeDisposable.add(disposableMyVideoList)
    }

    /**
     * Turns a Retrofit Response into one emitted body. When the body is null, a
     * DdadoriVideoListResp is created by reflection and given the HTTP code; if that type is a
     * GWResp, the error body is parsed for errorCode "025". An unsuccessful response without "025"
     * then throws HttpException, "025" throws TimeMissMatchException, and anything else emits the
     * body. For example, when the created type is a GWResp, a 401 whose error body is
     * {"errorCode":"025"} becomes TimeMissMatchException, while a 401 with other text becomes
     * HttpException.
     */
    class VideoListResponseMapper<T : APIResp> : Function<Response<T>, ObservableSource<T>> {
        override fun apply(originResponse: Response<T>): ObservableSource<T> {
            // body() 가 null 이면서 constraints 시간동기화 에러인 경우 해당 에러를 만들어낸다.
            var code025 = false

            val parsedResponse = originResponse.body() ?: run {
                DdadoriVideoListResp::class.java.newInstance().apply {
                    this.code = originResponse.code()

                    originResponse.errorBody()
                            ?.string()
                            ?.takeIf { it.isNullOrBlank().not() }
                            ?.let { messageText ->
                                fun missmatchTime() {
                                    try {
                                        // Invalid JSON or a missing errorCode throws
                                        // JSONException, which the catch swallows; code025 stays
                                        // false and the normal HTTP check applies.
                                        JSONObject(messageText)?.getString("errorCode")?.let {
                                            if (it == "025") {
                                                // 시간 에러
                                                code025 = true
                                            }
                                        }
                                    } catch (ignore: Throwable) {
                                    }
                                }

                                if (this is GWResp) {
                                    missmatchTime()
                                }
                            }
                }
            }

            // A successful response with a null body reaches the else branch and emits the
            // reflectively created placeholder, whose code is the HTTP status.
            if (originResponse.isSuccessful == false && code025 == false) {
                throw HttpException(originResponse)
            } else if (code025 == true) {
                throw GWNaverRequest.TimeMissMatchException()
            } else {
                val resp = parsedResponse as T? ?: throw IllegalStateException("no resp")
                return Observable.just(resp)
            }
        }
    }

    /**
     * Follows the same steps as VideoListResponseMapper, except that the placeholder built for a
     * null body is a ContentResp.
     */
    class ContentResponseMapper<T : APIResp> : Function<Response<T>, ObservableSource<T>> {
        override fun apply(originResponse: Response<T>): ObservableSource<T> {
            // body() 가 null 이면서 constraints 시간동기화 에러인 경우 해당 에러를 만들어낸다.
            var code025 = false

            val parsedResponse = originResponse.body() ?: run {
                ContentResp::class.java.newInstance().apply {
                    this.code = originResponse.code()

                    originResponse.errorBody()
                            ?.string()
                            ?.takeIf { it.isNullOrBlank().not() }
                            ?.let { messageText ->
                                fun missmatchTime() {
                                    try {
                                        JSONObject(messageText)?.getString("errorCode")?.let {
                                            if (it == "025") {
                                                // 시간 에러
                                                code025 = true
                                            }
                                        }
                                    } catch (ignore: Throwable) {
                                    }
                                }

                                if (this is GWResp) {
                                    missmatchTime()
                                }
                            }
                }
            }

            // Because code025 is tested together with the failure, a time error is reported as
            // TimeMissMatchException instead of HttpException.
            if (originResponse.isSuccessful == false && code025 == false) {
                throw HttpException(originResponse)
            } else if (code025 == true) {
                throw GWNaverRequest.TimeMissMatchException()
            } else {
                val resp = parsedResponse as T? ?: throw IllegalStateException("no resp")
                return Observable.just(resp)
            }
        }
    }
}
