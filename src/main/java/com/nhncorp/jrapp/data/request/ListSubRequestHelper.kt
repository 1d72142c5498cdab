/*
 * Loads one page of a service's or theme's content list sorted by update, popularity or the ABC
 * sort type, and hands it back through onSuccess or onFail callbacks. Each request chain runs its
 * network calls on the io scheduler and delivers callbacks on the Android main thread. Each raw
 * Retrofit response is turned into a parsed body, an HttpException, or a TimeMissMatchException.
 * The public reqListSort* entry points return a millisecond id that is also passed to both
 * callbacks. Any CompositeDisposable the caller passes collects each subscription.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.ThemeResp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response

object ListSubRequestHelper {
    /**
     * Builds one paged request for sortType. If themeNo is set, only contentsInTheme is called.
     * Otherwise contentsInService is zipped with a themeInService call, and that theme call is
     * made only on the first page. The next offset is captured in a local var and reported to
     * onSuccess, and stays null when no further page exists.
     */
    private fun reqListSort(
        sortType: JrNaverRequest.SortType,
        serviceNo: String,
        themeNo: String? = null,
        iOffset: Int?,
        compositeDisposable: CompositeDisposable? = null,
        onSuccess: (Long, datas: List<ContentListable>, Int, nextOffset: Int?) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        // Creation time in milliseconds, used as the request id passed to both callbacks and
        // returned to the caller.
        val id = System.currentTimeMillis()
        var nextOffset: Int? = null
        // A null offset counts as the first page. The first page asks for 100 items and later
        // pages ask for 50, so an offset of 100 loads 100..149.
        val offset = iOffset ?: 0
        val listSize = if (offset == 0) 100 else 50
        // The theme branch never fetches themes; only the service branch below zips a theme
        // request in.
        val disposable = if (themeNo != null) {
            JrServiceFactory.jrService
                .contentsInTheme(
                    themeNo = themeNo,
                    offset = offset,
                    sortType = sortType.queryValue,
                    listSize = listSize,
                    ageLimit = JrNaverPref.getAgeLimitValue(),
                    lockServiceNo = null,
                    firstCount = null
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap { resp: Response<ContentResp> ->
                    var timeMissMatchError = false
                    // With no body, an empty ContentResp is built so that its code can still carry
                    // the HTTP status. The error body is read only on this path.
                    val resp2 = resp.body() ?: ContentResp().also { newResp ->
                        resp.errorBody()?.string().let {
                            if (!it.isNullOrBlank()) {
                                // The error body is parsed as JSON only when the new response
                                // object is a GWResp. Parse failures or a missing errorCode are
                                // swallowed, which leaves the flag false.
                                if ((newResp as APIResp) is GWResp) {
                                    try {
                                        // errorCode "025" in the error body is mapped to
                                        // TimeMissMatchException instead of a plain HttpException.
                                        if (JSONObject(it).getString("errorCode") == "025") {
                                            timeMissMatchError = true
                                        }
                                    } catch (e: Throwable) {
                                    }
                                }
                            }
                        }
                        newResp.code = resp.code()
                    }

                    // Checks the time-mismatch flag first, so a failed response carrying that code
                    // yields TimeMissMatchException. Any other failed response becomes
                    // HttpException, and only successful responses continue downstream.
                    if (!resp.isSuccessful && !timeMissMatchError) {
                        Observable.error(HttpException(resp))
                    } else if (timeMissMatchError) {
                        Observable.error(GWNaverRequest.TimeMissMatchException())
                    } else {
                        Observable.just(resp2)
                    }
                }
                .subscribe({ resp ->
                    val applyListType: (ContentListable) -> Unit = { data ->
                        data.let {
                            // Tags every item by sort order: UPDATE gives NEW, POPULAR gives
                            // POPULAR, and any other sort type gives UNKNOWN.
                            when (sortType) {
                                JrNaverRequest.SortType.UPDATE -> {
                                    it.listType = ContentListable.ListType.NEW
                                }
                                JrNaverRequest.SortType.POPULAR -> {
                                    it.listType = ContentListable.ListType.POPULAR
                                }
                                else -> {
                                    it.listType = ContentListable.ListType.UNKNOWN
                                }
                            }
                        }
                    }
                    val datas = arrayListOf<ContentListable>()
                    val totalCount = resp.totalCount
                    resp.datas?.let {
                        datas.addAll(it)
                        // A short page, or one that reaches totalCount, leaves nextOffset null.
                        // For example, with offset 0 and 100 items out of a total of 250,
                        // nextOffset becomes 100. With offset 100 and only 40 items, nextOffset
                        // stays null.
                        if (datas.size < listSize || (datas.size + offset) >= totalCount) {

                        } else {
                            nextOffset = offset + datas.size
                        }
                    }
                    datas.forEach(applyListType)
                    // When datas is null the list is empty and nextOffset is null, but totalCount
                    // is still reported.
                    onSuccess(id, datas, totalCount, nextOffset)
                }, { e ->
                    onFail(id, UIUtil.exception(e))
                })

        } else {
            // Service content request using the lock list from UIUtil and the ALL_MEDIA_CONTENTS
            // content type. It uses the same error mapping as the theme branch.
            val req1 = JrServiceFactory.jrService.contentsInService(
                serviceNo = serviceNo,
                offset = offset,
                listSize = listSize,
                ageLimit = JrNaverPref.getAgeLimitValue(),
                sortType = sortType.queryValue,
                lockServiceNo = UIUtil.lockCharacterList(),
                listType = UIUtil.parseContentType(JrNaverRequest.TypeList.ALL_MEDIA_CONTENTS)
            )
                .subscribeOn(Schedulers.io())
                .flatMap { resp: Response<ContentResp> ->
                    var timeMissMatchError = false
                    val resp2 = resp.body() ?: ContentResp().also { newResp ->
                        resp.errorBody()?.string().let {
                            if (!it.isNullOrBlank()) {
                                if ((newResp as APIResp) is GWResp) {
                                    try {
                                        if (JSONObject(it).getString("errorCode") == "025") {
                                            timeMissMatchError = true
                                        }
                                    } catch (e: Throwable) {
                                    }
                                }
                            }
                        }
                        newResp.code = resp.code()
                    }

                    if (!resp.isSuccessful && !timeMissMatchError) {
                        Observable.error(HttpException(resp))
                    } else if (timeMissMatchError) {
                        Observable.error(GWNaverRequest.TimeMissMatchException())
                    } else {
                        Observable.just(resp2)
                    }
                }
            // Themes are requested only on the first page, capped at 5. Later pages use an empty
            // successful ThemeResp so that zip still gets one item from each source.
            val req2 = if (offset == 0) {
                JrServiceFactory.jrService.themeInService(
                    serviceNo = serviceNo,
                    offset = null,
                    listSize = 5,
                    ageLimit = JrNaverPref.getAgeLimitValue(),
                    sortType = sortType.queryValue,
                    lockCharacters = UIUtil.lockCharacterList(),
                    themeType = null
                )
            } else {
                // Response.success with an empty ThemeResp passes the flatMap check below as a
                // normal body.
                Observable.just(Response.success(ThemeResp()))
            }.subscribeOn(Schedulers.io())
                .flatMap { resp: Response<ThemeResp> ->
                    var timeMissMatchError = false
                    val resp2 = resp.body() ?: ThemeResp().also { newResp ->
                        resp.errorBody()?.string().let {
                            if (!it.isNullOrBlank()) {
                                if ((newResp as APIResp) is GWResp) {
                                    try {
                                        if (JSONObject(it).getString("errorCode") == "025") {
                                            timeMissMatchError = true
                                        }
                                    } catch (e: Throwable) {
                                    }
                                }
                            }
                        }
                        newResp.code = resp.code()
                    }

                    if (!resp.isSuccessful && !timeMissMatchError) {
                        Observable.error(HttpException(resp))
                    } else if (timeMissMatchError) {
                        Observable.error(GWNaverRequest.TimeMissMatchException())
                    } else {
                        Observable.just(resp2)
                    }
                }
            // zip combines req2 with req1, so the lambda's resp1 is the ThemeResp and resp2 is the
            // ContentResp. If either source errors, the combined stream errors and onFail is
            // called.
            Observable.zip(req2, req1, { resp1, resp2 ->
                val applyListType: (ContentListable) -> Unit = { data ->
                    data.let {
                        when (sortType) {
                            JrNaverRequest.SortType.UPDATE -> {
                                it.listType = ContentListable.ListType.NEW
                            }
                            JrNaverRequest.SortType.POPULAR -> {
                                it.listType = ContentListable.ListType.POPULAR
                            }
                            else -> {
                                it.listType = ContentListable.ListType.UNKNOWN
                            }
                        }
                    }
                }

                val datas = arrayListOf<ContentListable>()
                // Themes come first in the combined list, ahead of the content items.
                resp1.datas?.let {
                    it.forEach(applyListType)
                    datas.addAll(it)
                }
                // totalCount comes from the content response only, so themes prepended to the list
                // are not counted in it.
                val totalCount = resp2.totalCount
                resp2.datas?.let {
                    datas.addAll(it)
                    // The page-end test uses only the content page size, not the combined size
                    // with themes. For example, 5 themes plus 100 items at offset 0 with
                    // totalCount 300 gives nextOffset 100.
                    nextOffset = if (it.size < listSize || (it.size + offset) >= totalCount) {
                        null
                    } else {
                        offset + it.size
                    }
                }
                datas.forEach(applyListType)
                // nextOffset is not part of the pair. It is read from the captured var when
                // onSuccess runs.
                Pair(datas, totalCount)
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pair ->
                    onSuccess(id, pair.first, pair.second, nextOffset)
                }, { e ->
                    onFail(id, UIUtil.exception(e))
                })
        }
        // Without a CompositeDisposable the subscription is not tracked here, and the request runs
        // until it completes.
        compositeDisposable?.add(disposable)
        return id
    }

    /**
     * Takes at most cutSize leading elements, drops nulls, and casts the rest to ContentListable.
     * An element of any other type throws ClassCastException during map.
     */
    fun <T> filterList(datas: List<T>, cutSize: Int = Int.MAX_VALUE): List<ContentListable> {
        // For example, 7 elements with a cutSize of 5 keeps indices 0..4. The default cutSize
        // keeps the whole list.
        val list = datas.subList(0, if (datas.size < cutSize) datas.size else cutSize)
        return list
                .filter { it != null }
                .map {
                    it as ContentListable
                }
    }

    /**
     * Loads a page sorted by UPDATE, so items are tagged NEW.
     */
    fun reqListSortNew(
            serviceNo: String,
            themeNo: String? = null,
            offset: Int? = 0,
            compositeDisposable: CompositeDisposable? = null,
            onSuccess: (Long, datas: List<ContentListable>, Int, nextOffset: Int?) -> Unit,
            onFail: (Long, Exception) -> Unit
    ): Long {
        return reqListSort(JrNaverRequest.SortType.UPDATE, serviceNo, themeNo, offset, compositeDisposable, onSuccess, onFail)
    }

    /**
     * Loads a page sorted by POPULAR, so items are tagged POPULAR.
     */
    fun reqListSortPopular(
            serviceNo: String,
            themeNo: String? = null,
            offset: Int? = 0,
            compositeDisposable: CompositeDisposable? = null,
            onSuccess: (Long, datas: List<ContentListable>, Int, nextOffset: Int?) -> Unit,
            onFail: (Long, Exception) -> Unit
    ): Long {
        return reqListSort(JrNaverRequest.SortType.POPULAR, serviceNo, themeNo, offset, compositeDisposable, onSuccess, onFail)
    }

    /**
     * Loads a page of service content sorted by ABC, then chains a theme request whose results are
     * appended after the content. Unlike reqListSort, themeNo does not choose the endpoint. It
     * only decides whether themes are fetched.
     */
    fun reqListSortSeason(
        serviceNo: String,
        themeNo: String? = null,
        offset: Int? = 0,
        compositeDisposable: CompositeDisposable? = null,
        onSuccess: (Long, datas: List<ContentListable>, Int, nextOffset: Int?) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        val id = System.currentTimeMillis()
        // Same paging sizes as reqListSort: 100 items for offset 0 or null, and 50 for later
        // pages.
        val listSize = if ((offset ?: 0) == 0) 100 else 50
        var nextOffset: Int? = null
        val datas = arrayListOf<ContentListable>()
        // Set from the content response before the theme request runs. It is the total passed to
        // onSuccess, so appended themes are not counted in it.
        var totalVideoCount = -1

        val applyListType: (ContentListable) -> Unit = { data ->
            data.let {
                // The subject is the constant ABC, which matches neither UPDATE nor POPULAR, so
                // every item here is tagged UNKNOWN.
                when (JrNaverRequest.SortType.ABC) {
                    JrNaverRequest.SortType.UPDATE -> {
                        it.listType = ContentListable.ListType.NEW
                    }
                    JrNaverRequest.SortType.POPULAR -> {
                        it.listType = ContentListable.ListType.POPULAR
                    }
                    else -> {
                        it.listType = ContentListable.ListType.UNKNOWN
                    }
                }
            }
        }

        // The content request runs first. Its flatMap below chooses the second request, so the
        // theme call is sequential, not zipped.
        val disposable = JrServiceFactory.jrService.contentsInService(
            serviceNo = serviceNo,
            offset = offset ?: 0,
            listSize = listSize,
            ageLimit = JrNaverPref.getAgeLimitValue(),
            sortType = JrNaverRequest.SortType.ABC.queryValue,
            lockServiceNo = UIUtil.lockCharacterList(),
            listType = UIUtil.parseContentType(JrNaverRequest.TypeList.ALL_MEDIA_CONTENTS)
        )
            .subscribeOn(Schedulers.io())
            .flatMap { resp: Response<ContentResp> ->
                var timeMissMatchError = false
                val resp2 = resp.body() ?: ContentResp().also { newResp ->
                    resp.errorBody()?.string().let {
                        if (!it.isNullOrBlank()) {
                            if ((newResp as APIResp) is GWResp) {
                                try {
                                    if (JSONObject(it).getString("errorCode") == "025") {
                                        timeMissMatchError = true
                                    }
                                } catch (e: Throwable) {
                                }
                            }
                        }
                    }
                    newResp.code = resp.code()
                }

                if (!resp.isSuccessful && !timeMissMatchError) {
                    Observable.error(HttpException(resp))
                } else if (timeMissMatchError) {
                    Observable.error(GWNaverRequest.TimeMissMatchException())
                } else {
                    Observable.just(resp2)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { resp ->
                totalVideoCount = resp.totalCount
                resp.datas?.let {
                    datas += it
                    // Same page-end rule as reqListSort. For example, offset 50, 50 items and
                    // totalVideoCount 120 give nextOffset 100, while a total of 100 gives null.
                    if (datas.size < listSize || (datas.size + (offset ?: 0)) >= totalVideoCount) {
                        nextOffset = null
                    } else {
                        nextOffset = (offset ?: 0) + datas.size
                    }
                }
                datas.forEach(applyListType)

                // themes are only fetched with the last page of videos
                if (nextOffset == null && themeNo.isNullOrEmpty()) {
                    // Theme request with a fixed offset of 0 and 5 items, sorted by ABC.
                    JrServiceFactory.jrService.themeInService(
                        serviceNo = serviceNo,
                        offset = 0,
                        listSize = 5,
                        ageLimit = JrNaverPref.getAgeLimitValue(),
                        sortType = JrNaverRequest.SortType.ABC.queryValue,
                        lockCharacters = UIUtil.lockCharacterList(),
                        themeType = null
                    )
                } else {
                    // Empty successful ThemeResp, so the chain still emits one item and onSuccess
                    // runs with only the content.
                    Observable.just(Response.success(ThemeResp()))
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .flatMap { resp: Response<ThemeResp> ->
                        var timeMissMatchError = false
                        val resp2 = resp.body() ?: ThemeResp().also { newResp ->
                            resp.errorBody()?.string().let {
                                if (!it.isNullOrBlank()) {
                                    if ((newResp as APIResp) is GWResp) {
                                        try {
                                            if (JSONObject(it).getString("errorCode") == "025") {
                                                timeMissMatchError = true
                                            }
                                        } catch (e: Throwable) {
                                        }
                                    }
                                }
                            }
                            newResp.code = resp.code()
                        }

                        if (!resp.isSuccessful && !timeMissMatchError) {
                            Observable.error(HttpException(resp))
                        } else if (timeMissMatchError) {
                            Observable.error(GWNaverRequest.TimeMissMatchException())
                        } else {
                            Observable.just(resp2)
                        }
                    }
            }
            .subscribe({ resp: ThemeResp ->
                resp.datas?.let {
                    // Themes are tagged like the content and appended after it in datas.
                    it.forEach(applyListType)
                    datas += it
                }
                // Reports the content total and the content-based nextOffset. A failure of either
                // request goes to onFail instead.
                onSuccess(id, datas, totalVideoCount, nextOffset)
            }, { e ->
                onFail(id, UIUtil.exception(e))
            })
        compositeDisposable?.add(disposable)
        return id
    }
}
