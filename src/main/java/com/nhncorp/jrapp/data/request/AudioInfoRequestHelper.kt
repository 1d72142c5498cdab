/*
 * Fetches playback info for one audio item and, optionally, a window of the list that contains it,
 * then reports through caller-supplied callbacks on the Android main thread. Every network result
 * passes through unwrapResponse, which turns a retrofit Response into its body or an error.
 * ReqAudioInfo is built with its Builder; its request chains the audio-info call and, when a list
 * callback is set, a character or theme list call centred on the item's offset. reqListSort
 * fetches a single later page of the same list. Both methods pick the list by themeNo and map the
 * item's list type to a sort order the same way.
 */
package com.nhncorp.jrapp.data.request

import android.text.TextUtils
import com.nhncorp.jrapp.JrNaverApplication
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.LazyLoadDummyData
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.AudioInfoResp
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.GWResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.net.HttpURLConnection

object AudioInfoRequestHelper {

    val TAG = AudioInfoRequestHelper::class.java.simpleName

    /**
     * Page size for every list call; request() also uses half of it (50) to start the window
     * before the current item.
     */
    val LIST_SIZE_PER_CALL = 100

    /**
     * Base failure handed to onFail, wrapped in RequestFailedException, when audio info comes back
     * with a non-200 code or an error code.
     */
    open class PlayFailExcepction(msg: String) : Exception(msg)

    /**
     * Raised instead of the base type when the server answers 406 or errorCode "LOCATION_ISSUE",
     * so callers can tell location failures apart by type.
     */
    class PlayLocationExcepction(msg : String) : PlayFailExcepction(msg)

    /**
     * Unwraps a retrofit response on the io scheduler. A missing body is replaced by an empty
     * instance carrying the http code; a gateway time mismatch in the error body is reported
     * as [GWNaverRequest.TimeMissMatchException].
     */
    private inline fun <reified T : APIResp> Observable<Response<T>>.unwrapResponse(): Observable<T> {
        return subscribeOn(Schedulers.io())
                .flatMap { response ->
                    var respBody = response.body()
                    var isTimeMissMatch = false
                    if (respBody == null) {
                        // T is created by reflection, which is why it must be reified, so every
                        // response type used here needs a no-argument constructor; the stub
                        // carries only the http code so later steps can branch on it.
                        val emptyBody = T::class.java.newInstance()
                        val errorBody = response.errorBody()?.string()
                        if (!errorBody.isNullOrBlank() && emptyBody is GWResp) {
                            try {
                                // "025" is the gateway's time mismatch error code
                                if (JSONObject(errorBody).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unparsable error body is not a time mismatch
                            }
                        }
                        emptyBody.code = response.code()
                        respBody = emptyBody
                    }

                    // A failed status becomes HttpException unless the error body marked a time
                    // mismatch, which is reported as TimeMissMatchException instead; e.g. 406 with
                    // no body gives a stub with code 406 and then HttpException(406).
                    if (!response.isSuccessful && !isTimeMissMatch) {
                        throw HttpException(response)
                    }

                    if (isTimeMissMatch) {
                        throw GWNaverRequest.TimeMissMatchException()
                    }

                    // A successful reply with no body is not an error: a 204 with an empty body
                    // emits the stub with code 204.
                    Observable.just(respBody ?: throw IllegalStateException("no resp"))
                }
    }

    /**
     * Holds one audio request: the item, callbacks, and the playWhenReady and seekTo values that
     * are passed back unchanged to onSuccess.
     */
    class ReqAudioInfo(
            var data: MediaContentData,
            var onSuccess: (contentData: MediaContentData, contentInfo: AudioInfoResp,
                            playWhenReady : Boolean, seekTo : Long) -> Unit,
            var onListSuccess: ((datas: List<ContentListable>) -> Unit)? = null,
            var onFail: (contentData: MediaContentData, contentInfo: AudioInfoResp?, exception: Exception?) -> Unit,
            var playWhenReady : Boolean, var seekTo : Long) {

        /**
         * The three lateinit properties must be assigned before build(); the list callback and the
         * playback values are optional.
         */
        class Builder {
            lateinit var audioContentData: MediaContentData
            lateinit var setOnSuccess: (contentData: MediaContentData, contentInfo: AudioInfoResp, playWhenReady : Boolean, seekTo : Long) -> Unit
            var setOnListSuccess: ((datas: List<ContentListable>) -> Unit)? = null
            lateinit var setOnFail: (contentData: MediaContentData, contentInfo: AudioInfoResp?, exception: Exception?) -> Unit
            var bPlayWhenReady = true// default true
            var lSeekTo = 0L // default : zero

            /**
             * Returns null instead of throwing when the item or either required callback was never
             * set, so callers must check the result.
             */
            fun build(): ReqAudioInfo? {
                if (this::audioContentData.isInitialized && this::setOnSuccess.isInitialized
                        && this::setOnFail.isInitialized) {
                    return ReqAudioInfo(audioContentData, setOnSuccess, setOnListSuccess, setOnFail, bPlayWhenReady, lSeekTo)
                }
                return null
            }
        }


        /**
         * Requests audio info, checks its code and errorCode, then optionally loads the
         * surrounding list; every callback runs on the main thread. With no disposable container
         * the subscription is never tracked and cannot be cancelled from here.
         */
        fun request(compositeDisposable: CompositeDisposable? = null) {
            var audioInfo: AudioInfoResp? = null

            var lockData = RestrictionManager.lockCharacterList()
            // The list is fetched only when onListSuccess was supplied; otherwise the chain emits
            // an empty response and goes straight to onSuccess.
            val bRequestList = onListSuccess != null
            // The same sort order is used for the audio-info query, the list query and, reversed,
            // to stamp listType on the returned items.
            var listTypeEnum: JrNaverRequest.SortType = when (data.listType) {
                ContentListable.ListType.NEW -> JrNaverRequest.SortType.UPDATE
                ContentListable.ListType.POPULAR -> JrNaverRequest.SortType.POPULAR
                ContentListable.ListType.SEASON -> JrNaverRequest.SortType.SEASON
                ContentListable.ListType.ABC -> JrNaverRequest.SortType.ABC
                else -> JrNaverRequest.SortType.UPDATE
            }
            // Shared by flatMap and subscribe: first it holds the item's absolute offset, then the
            // start of the fetched window, where the page is written back.
            var itemFirstIndex = 0


            // A null or blank characterNo falls back to serviceNo; if that is also null an empty
            // string is sent.
            val disposable = JrServiceFactory.jrService.reqAudioInfo(
                    characterNo = data.characterNo.isNullOrBlank()
                            .let {
                                if (it) {
                                    data.serviceNo
                                } else {
                                    data.characterNo
                                }
                            } ?: "",
                    contentNo = data.contentsNo ?: "",
                    themeNo = data.themeNo ?: "",
                    audioId = JrNaverApplication.audioId,
                    type = JrNaverRequest.TypeList.AUDIO.queryValue,
                    characterRestriction = TextUtils.join(",",
                            RestrictionManager.lockCharacterList()),
                    ageLimit = JrNaverPref.getAgeLimitValue(),
                    sort = listTypeEnum.queryValue)
                    .unwrapResponse()
                    .onErrorResumeNext { t: Throwable ->
                        if (t is HttpException && t.code() == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                            // A 406 is turned back into a normal response carrying code 406, so
                            // the flatMap below reports it as PlayLocationExcepction rather than a
                            // raw HttpException.
                            Observable.just(AudioInfoResp().apply { code = t.code() })
                        } else {
                            Observable.error<AudioInfoResp>(t)
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { audioInfoResp ->
                        if (audioInfoResp.code == HttpURLConnection.HTTP_OK) {

                        } else if (audioInfoResp.code == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {

                            throw RequestFailedException(
                                    PlayLocationExcepction("serviceNo - ${data.serviceNo ?: ""}, " +
                                            "characterNo - ${data.characterNo ?: ""}, themeNo - ${data.themeNo ?: ""}, " +
                                            "contentNo - ${data.contentsNo ?: ""}, httpCode - ${audioInfoResp.code}"))
                        } else {


                            throw RequestFailedException(
                                    PlayFailExcepction("serviceNo - ${data.serviceNo ?: ""}, " +
                                            "characterNo - ${data.characterNo ?: ""}, themeNo - ${data.themeNo ?: ""}, " +
                                            "contentNo - ${data.contentsNo ?: ""}, httpCode - ${audioInfoResp.code}"))
                        }
                        // Saved so both the success and error callbacks can receive the response
                        // after the chain has moved on to the list call.
                        audioInfo = audioInfoResp
                        // A blank errorCode means playable; any other value ends the chain with
                        // one of the two failure types.
                        if (audioInfoResp.errorCode.isNullOrBlank()) {
                            itemFirstIndex = audioInfo?.offset ?: 0
                            if (bRequestList) {
                                // Records the item's absolute position in the list on the item
                                // itself before the window start replaces the local value.
                                data.offset = itemFirstIndex
                                // request the list starting half a page before the current item
                                itemFirstIndex = if (itemFirstIndex < LIST_SIZE_PER_CALL / 2) {
                                    0
                                } else {
                                    itemFirstIndex - LIST_SIZE_PER_CALL / 2
                                }
                                // Offset 130 gives a window start of 80 and firstCount min(80, 60)
                                // = 60; offset 30 gives start 0 and firstCount null, so no leading
                                // items are asked for.
                                val firstCount = if (itemFirstIndex == 0) null else Math.min(itemFirstIndex, 60)
                                // With no theme the list comes from the character, or the service
                                // when characterNo is blank; otherwise it comes from the theme.
                                if (data.themeNo.isNullOrBlank()) {
                                    JrServiceFactory.jrService.reqCharacterFoeigner(
                                            if (!data.characterNo.isNullOrBlank()) data.characterNo ?: "" else data.serviceNo ?: "",
                                            sortType = listTypeEnum.queryValue,
                                            offset = itemFirstIndex,
                                            listSize = LIST_SIZE_PER_CALL,
                                            lockServiceNo = TextUtils.join(",",
                                                    RestrictionManager.lockCharacterList()),
                                            firstCount = firstCount,
                                            ageLimit = JrNaverPref.getAgeLimitValue(),
                                            contentsType = JrNaverRequest.TypeList.AUDIO.queryValue)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .unwrapResponse()
                                } else {
                                    JrServiceFactory.jrService.reqThemeFoeigner(
                                            themeNo = data.themeNo ?: "",
                                            sortType = listTypeEnum.queryValue,
                                            offset = itemFirstIndex,
                                            listSize = LIST_SIZE_PER_CALL,
                                            lockServiceNo = TextUtils.join(",",
                                                    RestrictionManager.lockCharacterList()),
                                            firstCount = firstCount,
                                            ageLimit = JrNaverPref.getAgeLimitValue())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .unwrapResponse()
                                }
                            } else {
                                // Gives the flatMap a single emission of an empty list response,
                                // so subscribe still runs once and calls onSuccess.
                                Observable.just(Response.success(ContentResp()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .unwrapResponse()
                            }
                        } else {
                            // "LOCATION_ISSUE" is the only errorCode mapped to the location
                            // failure type; any other non-blank code becomes the base failure
                            // type.
                            if (audioInfoResp.errorCode == "LOCATION_ISSUE") {

                                throw RequestFailedException(
                                        PlayLocationExcepction(
                                                "serviceNo - ${data.serviceNo ?: ""}, " +
                                                        "characterNo - ${data.characterNo ?: ""}, " +
                                                        "themeNo - ${data.themeNo ?: ""}, " +
                                                        "contentNo - ${data.contentsNo ?: ""}, " +
                                                        "audioId - ${audioInfoResp.audioId}, " +
                                                        " errorCode - ${audioInfoResp.errorCode}"))
                            } else {

                                throw RequestFailedException(
                                        PlayFailExcepction(
                                                "serviceNo - ${data.serviceNo ?: ""}, " +
                                                        "characterNo - ${data.characterNo ?: ""}, " +
                                                        "themeNo - ${data.themeNo ?: ""}, " +
                                                        "contentNo - ${data.contentsNo ?: ""}, " +
                                                        "audioId - ${audioInfoResp.audioId}, " +
                                                        " errorCode - ${audioInfoResp.errorCode}"))
                            }
                        }
                    }
                    .subscribe({ foeignerResp ->
                        var isListSuccessCalled = false
                        // listResult stays null when no list callback exists, and that counts as
                        // success below.
                        val listResult = onListSuccess?.let { nnListSuccess ->
                            val list = mutableListOf<ContentListable>()
                            val cnt = foeignerResp.totalCount
                            if (cnt > 0) {
                                // The list is pre-filled with one placeholder per item in
                                // totalCount so later pages can be written at their absolute
                                // positions.
                                for (i in 0 until cnt) {
                                    list.add(LazyLoadDummyData())
                                }
                            }
                            val firstList = foeignerResp.firstList
                            if (firstList != null && !firstList.isEmpty()) {
                                firstList.forEach {
                                    // Only UPDATE, POPULAR and ABC map back to a list type; SEASON
                                    // items are stamped UNKNOWN.
                                    it.listType = when (listTypeEnum) {
                                        JrNaverRequest.SortType.UPDATE -> ContentListable.ListType.NEW
                                        JrNaverRequest.SortType.POPULAR -> ContentListable.ListType.POPULAR
                                        JrNaverRequest.SortType.ABC -> ContentListable.ListType.ABC
                                        else -> ContentListable.ListType.UNKNOWN
                                    }
                                }
                                // The leading items overwrite placeholders from index 0 up.
                                firstList.forEachIndexed { index, contentListable ->
                                    list[index] = contentListable
                                }

                            }
                            foeignerResp.datas?.let { listFoeigner ->
                                if (listFoeigner.isEmpty() == false) {
                                    listFoeigner.forEach {
                                        it.listType = when (listTypeEnum) {
                                            JrNaverRequest.SortType.UPDATE -> ContentListable.ListType.NEW
                                            JrNaverRequest.SortType.POPULAR -> ContentListable.ListType.POPULAR
                                            JrNaverRequest.SortType.ABC -> ContentListable.ListType.ABC
                                            else -> ContentListable.ListType.UNKNOWN
                                        }
                                    }
                                    var i = 0
                                    listFoeigner.forEach {
                                        // The page lands at its absolute position: with a window
                                        // start of 80, page item 0 goes to index 80.
                                        list[itemFirstIndex + i] = it
                                        i++
                                    }
                                    // Called only when the page has at least one item; with a null
                                    // or empty page the list callback is skipped and onFail runs
                                    // instead.
                                    nnListSuccess(list)
                                    isListSuccessCalled = true
                                }
                            }
                        }
                        // an empty list result is treated as a failure
                        if (listResult == null || isListSuccessCalled) {
                            // Runs when no list was requested or the list was delivered; audioInfo
                            // is always set by this point because any non-200 response threw
                            // earlier.
                            onSuccess(data, audioInfo ?: throw NullPointerException(),
                                    playWhenReady, seekTo)
                        } else {
                            // An empty list page ends here with a null exception, so callers must
                            // handle onFail without a cause.
                            onFail(data, audioInfo, null)
                        }
                    }, { exception ->
                        onFail(data, audioInfo, UIUtil.exception(exception))
                    })
            // Registered only when a container was passed; the request still runs without one.
            compositeDisposable?.add(disposable)
        }
    }

    /**
     * Fetches one page of LIST_SIZE_PER_CALL items starting at iOffset from the character or theme
     * list, stamps each item's listType, and passes the offset back with the page so the caller
     * can place it.
     */
    fun reqListSort(
            data: MediaContentData,
            iOffset: Int?,
            compositeDisposable: CompositeDisposable? = null,
            onSuccess: (Int, MutableList<MediaContentData>) -> Unit,
            onFail: (() -> Unit)? = null) {
        val disposable: Disposable
        var listTypeEnum: JrNaverRequest.SortType = when (data.listType) {
            ContentListable.ListType.NEW -> JrNaverRequest.SortType.UPDATE
            ContentListable.ListType.POPULAR -> JrNaverRequest.SortType.POPULAR
            ContentListable.ListType.SEASON -> JrNaverRequest.SortType.SEASON
            ContentListable.ListType.ABC -> JrNaverRequest.SortType.ABC
            else -> JrNaverRequest.SortType.UPDATE
        }
        // A null offset means the first page; this value is echoed as onSuccess's first argument.
        var index = iOffset ?: 0

        if (data.themeNo.isNullOrBlank()) {

            // As in request, a blank characterNo falls back to serviceNo, and firstCount is null
            // because only a plain page is wanted.
            disposable = JrServiceFactory.jrService.reqCharacterFoeigner(
                    data.characterNo.isNullOrBlank()
                            .let {
                                if (it == true) {
                                    data.serviceNo
                                } else {
                                    data.characterNo
                                }
                            } ?: "",
                    sortType = listTypeEnum.queryValue,
                    offset = index,
                    listSize = LIST_SIZE_PER_CALL,
                    lockServiceNo = TextUtils.join(",",
                            RestrictionManager.lockCharacterList()),
                    firstCount = null,
                    ageLimit = JrNaverPref.getAgeLimitValue(),
                    contentsType = JrNaverRequest.TypeList.AUDIO.queryValue)
                    .unwrapResponse()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        var resultList = mutableListOf<MediaContentData>()
                        // A response without datas still calls onSuccess, with an empty list, so
                        // callers cannot tell an empty page from a missing one.
                        it?.datas?.let { datas ->
                            datas.forEach {
                                it.listType = when (listTypeEnum) {
                                    JrNaverRequest.SortType.UPDATE -> ContentListable.ListType.NEW
                                    JrNaverRequest.SortType.POPULAR -> ContentListable.ListType.POPULAR
                                    JrNaverRequest.SortType.ABC -> ContentListable.ListType.ABC
                                    else -> ContentListable.ListType.UNKNOWN
                                }
                            }
                            resultList.addAll(datas)
                            onSuccess(index, resultList)
                        } ?: onSuccess(index, resultList)
                    }, {
                        // Any error, including HttpException or a time mismatch from
                        // unwrapResponse, reaches onFail without details; it is ignored when
                        // onFail is null.
                        onFail?.invoke()
                    })
        } else {
            // The theme list takes no contents type; the result handling matches the character
            // branch.
            disposable = JrServiceFactory.jrService.reqThemeFoeigner(
                    themeNo = data.themeNo ?: "",
                    sortType = listTypeEnum.queryValue,
                    offset = index,
                    listSize = LIST_SIZE_PER_CALL,
                    lockServiceNo = TextUtils.join(",",
                            RestrictionManager.lockCharacterList()),
                    firstCount = null,
                    ageLimit = JrNaverPref.getAgeLimitValue())
                    .unwrapResponse()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        var resultList = mutableListOf<MediaContentData>()
                        it?.datas?.let { datas ->
                            datas.forEach {
                                it.listType = when (listTypeEnum) {
                                    JrNaverRequest.SortType.UPDATE -> ContentListable.ListType.NEW
                                    JrNaverRequest.SortType.POPULAR -> ContentListable.ListType.POPULAR
                                    JrNaverRequest.SortType.ABC -> ContentListable.ListType.ABC
                                    else -> ContentListable.ListType.UNKNOWN
                                }
                            }
                            resultList.addAll(datas)
                            onSuccess(index, resultList)
                        } ?: onSuccess(index, resultList)
                    }, {
                        onFail?.invoke()
                    })
        }
        // Like request, the call runs even when no container is given, but it then cannot be
        // disposed from here.
        compositeDisposable?.add(disposable)
    }
}
