/*
 * Loads the event banner and the notice list. reqNoti chains two requests: it fetches the notices
 * first, then makes one combine call for the characters, themes and videos they link to. Those
 * details are attached to the matching notices before onSuccess receives the list. A single
 * NotiResp holds the notices across the steps of the chain. Both methods report results on the
 * main thread and drop errors without calling back.
 */
package com.nhncorp.jrapp.data.request

import android.text.TextUtils
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.NotiData
import com.nhncorp.jrapp.data.resp.CombineResp
import com.nhncorp.jrapp.data.resp.EventResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.NotiResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

object NotiRequestHelper {
    /**
     * onSuccess receives the first EventResp in the returned list; when the body is null or empty,
     * it receives a new EventResp holding only the HTTP code.
     */
    fun reqEvent(compositeDisposable: CompositeDisposable, onSuccess: (eventResp: EventResp) -> Unit) {
        val observable = JrServiceFactory.jrShortTermService.getEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val eventResponse = response ?: throw IllegalStateException("no resp")
                    val responseList = eventResponse.body()
                    val resp = if (!responseList.isNullOrEmpty()) responseList[0] else EventResp().apply {
                        code = eventResponse.code()
                    }
                    onSuccess(resp)
                }, { })

        compositeDisposable.add(observable)
    }

    /**
     * Requests notices for the stored naverId and the locked character list; onSuccess receives
     * them with their data fields filled wherever combine returned a match.
     */
    fun reqNoti(compositeDisposable: CompositeDisposable, onSuccess: (notiList: List<NotiData>) -> Unit) {
        // The flatMap writes this object and the subscriber reads it, after the single response
        // has passed through.
        val notiResp = NotiResp()

        val observable = JrServiceFactory.jrService.getNoti(
                JrNaverPref.pref.naverId,
                UIUtil.lockCharacterList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { response ->
                    val noti = response.body()
                    // A null body leaves notices null, so the rest of the chain sees an empty list
                    // and onSuccess receives an empty list.
                    if (noti == null) {
                        notiResp.code = response.code()
                    } else {
                        notiResp.notices = noti
                    }

                    // 캐릭터, 테마, 컨텐츠 번호를 모아서 api 호출하기
                    val charNoList = arrayListOf<String>()
                    val themeNoList = arrayListOf<String>()
                    val contentsNoList = arrayListOf<String>()
                    val notiList = notiResp.notices ?: emptyList<NotiData>()
                    // A notice with a null appLink is skipped by continue; notices of other types
                    // are ignored.
                    for (i in notiList) {
                        when (i.type) {
                            NotiData.TYPE_CHARACTER -> charNoList.add(i.appLink ?: continue)
                            NotiData.TYPE_THEME -> themeNoList.add(i.appLink ?: continue)
                            NotiData.TYPE_VIDEO -> {
                                // A video appLink may hold several comma-separated values and only
                                // the first is used, so "123,45" requests content "123".
                                val appLinkArray = (i.appLink ?: continue).split(",")
                                contentsNoList.add(appLinkArray[0])
                            }
                        }
                    }

                    // When there is nothing to look up, an empty successful CombineResp is used
                    // instead of a request, so the chain still ends in the subscriber and the
                    // notices are returned without data.
                    if (charNoList.isEmpty() && themeNoList.isEmpty() && contentsNoList.isEmpty()) {
                        Observable.just(Response.success(CombineResp()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap<CombineResp> { combineResponse ->
                                    var resp = combineResponse.body()
                                    // Same error handling as in reqGEO: errorCode "025" in an
                                    // error body raises TimeMissMatchException, and any other
                                    // failure raises HttpException. Here the response is a success
                                    // with a body, so it passes straight through.
                                    var timeMissMatch = false
                                    if (resp == null) {
                                        resp = CombineResp::class.java.newInstance()
                                        combineResponse.errorBody()?.string()?.let {
                                            if (it.isNotBlank() && resp is GWResp) {
                                                try {
                                                    timeMissMatch = JSONObject(it).getString("errorCode") == "025"
                                                } catch (e: Throwable) {
                                                }
                                            }
                                        }
                                        resp.code = combineResponse.code()
                                    }

                                    if (!combineResponse.isSuccessful && !timeMissMatch) {
                                        throw HttpException(combineResponse)
                                    }

                                    if (timeMissMatch) {
                                        throw GWNaverRequest.TimeMissMatchException()
                                    }
                                    Observable.just(resp ?: throw IllegalStateException("no resp"))
                                }
                    } else {
                        // distinct drops repeated numbers, so ["3", "3", "5"] is sent as "3,5".
                        // playNoList is empty, and the paging, age and lock arguments are null.
                        JrServiceFactory.jrService.combine(
                                characterNoList = charNoList.distinct().getListParameter(),
                                contentsNoList = contentsNoList.distinct().getListParameter(),
                                playNoList = "",
                                themeNoList = themeNoList.distinct().getListParameter(),
                                offset = null,
                                listSize = null,
                                ageLimit = null,
                                lockCharacters = null,
                                characterIconType = GWNaverRequest.CharacterIconType.HOME.value)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .flatMap<CombineResp> { combineResponse ->
                                    var resp = combineResponse.body()
                                    // This runs on the main thread after observeOn, so onSuccess
                                    // below is also delivered there.
                                    var timeMissMatch = false
                                    if (resp == null) {
                                        resp = CombineResp::class.java.newInstance()
                                        combineResponse.errorBody()?.string()?.let {
                                            if (it.isNotBlank() && resp is GWResp) {
                                                try {
                                                    timeMissMatch = JSONObject(it).getString("errorCode") == "025"
                                                } catch (e: Throwable) {
                                                }
                                            }
                                        }
                                        resp.code = combineResponse.code()
                                    }

                                    if (!combineResponse.isSuccessful && !timeMissMatch) {
                                        throw HttpException(combineResponse)
                                    }

                                    if (timeMissMatch) {
                                        throw GWNaverRequest.TimeMissMatchException()
                                    }
                                    Observable.just(resp ?: throw IllegalStateException("no resp"))
                                }
                    }
                }
                .subscribe({ combineResp ->
                    val notiList = notiResp.notices ?: emptyList<NotiData>()
                    // Each returned item is attached to every notice of that type whose appLink
                    // equals its number; for video notices only the text before the first comma
                    // is compared. Notices with no match keep their existing data.
                    combineResp.characters?.forEach { charData ->
                        val items = arrayListOf<NotiData>()
                        // The matches are collected first and assigned afterwards, so every notice
                        // with the same appLink receives the same data object.
                        for (i in notiList) {
                            if (i.type == NotiData.TYPE_CHARACTER && i.appLink == charData.serviceNo) {
                                items.add(i)
                            }
                        }
                        items.forEach { it.data = charData }
                    }
                    combineResp.themeList?.forEach { themeData ->
                        val items = arrayListOf<NotiData>()
                        for (i in notiList) {
                            if (i.type == NotiData.TYPE_THEME && i.appLink == themeData.themeNo) {
                                items.add(i)
                            }
                        }
                        items.forEach { it.data = themeData }
                    }
                    combineResp.contents?.forEach { contentsData ->
                        val items = arrayListOf<NotiData>()
                        for (i in notiList) {
                            // Uses the same first-value rule as the id collection above.
                            if (i.type == NotiData.TYPE_VIDEO && i.appLink?.split(",")?.get(0) == contentsData.contentsNo) {
                                items.add(i)
                            }
                        }
                        items.forEach { it.data = contentsData }
                    }

                    // Passes on the list held in notiResp, whose items were updated in place
                    // above.
                    onSuccess(notiResp.notices ?: emptyList())
                }, { })

        compositeDisposable.add(observable)
    }

    /**
     * An empty list gives "", and any other list gives its items joined with commas.
     */
    private fun List<String>.getListParameter() = if (isNotEmpty()) TextUtils.join(",", this) else ""
}
