/*
 * Loads a user's liked items: like ids come from likeInCategory for each category, their details
 * come from one combine call, and the results reach callers on the main thread. reqFavoriteInitial
 * reads the first page of five categories together and returns the set of liked keys.
 * reqFavoriteMore takes that set, fetches one more page of one category and adds the new keys to
 * it, so both calls must share the same set. reqRecentContent resolves watch-history ids to
 * content, and reqSketchbookContent pages sketchbooks by offset. Each method returns a request id
 * taken from the millisecond clock and passes it to its callbacks; both like methods cache the
 * keys they return through LikeManager.
 */
package com.nhncorp.jrapp.data.request

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.Model.SketchbookModel
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.CombineResp
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.LikeInCatetoryResp
import com.nhncorp.jrapp.networkConnected
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.net.SocketTimeoutException
import kotlin.math.max

const val LIST_SIZE = 30
const val LIST_MORE_SIZE = 30
const val LIST_CONTENTS_SIZE = 90

object FavoriteRequestHelper {
    /**
     * Fetches the first 30 likes of the character, theme, video, audio and play categories in
     * parallel, then fetches the details for all of them with a single combine call. onSuccess
     * receives the request id, a Triple of (items, like total, next timestamp) for each category,
     * and the set of every liked key with its category prefix. onFail receives the id and the
     * converted error. The id is returned at once, before any result arrives.
     */
    fun reqFavoriteInitial(
        compositeDisposable: CompositeDisposable,
        onSuccess: (Long,
                    charactersInfo: Triple<List<ServiceData>, Int, Long>,
                    themesInfo: Triple<List<ThemeData>, Int, Long>,
                    contentsInfo: Triple<List<MediaContentData>, Int, Long>,
                    audioContentsInfo: Triple<List<MediaContentData>, Int, Long>,
                    interactivePlayContentsInfo: Triple<List<MediaContentData>, Int, Long>,
                    MutableSet<String>
                ) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        // Two calls made in the same millisecond get the same id, and callers match callbacks to
        // requests by this id.
        val requestId = System.currentTimeMillis()

        // This shared start cursor is used by all five like queries; later pages are requested
        // with the nextTimestamp that each category returns.
        val timestamp = System.currentTimeMillis()

        // The zip function writes these locals and the final subscriber reads them. The subscriber
        // runs after the zip function, so these locals carry each category's total and cursor
        // across the chain.
        var characterLikeTotalCount = 0
        var themeLikeTotalCount = 0
        var contentLikeTotalCount = 0
        var audioContentLikeTotalCount = 0
        var playContentLikeTotalCount = 0
        var charCon = 0L
        var themeCon = 0L
        var conCon = 0L
        var audioContentsCon = 0L
        var playContentCon = 0L
        // likeList holds the full like ids from all five categories, prefixes kept, and each is
        // cached as liked on success. likeKeySet holds the same ids without duplicates and goes to
        // the caller.
        val likeList = mutableListOf<String>()
        val likeKeySet = mutableSetOf<String>()

        // Each category query uses the same chain: a page size of 30, work on the io scheduler,
        // and a flatMap that either yields the parsed LikeInCatetoryResp or throws.
        val charLike = JrServiceFactory.jrService.likeInCategory("character", timestamp, 30)
            .subscribeOn(Schedulers.io())
            .flatMap { response ->
                var respBody: APIResp? = response.body()
                var isTimeMissMatch = false
                if (respBody == null) {
                    // A null body, from an error response or a success with no content, is
                    // replaced by a new LikeInCatetoryResp stamped with the HTTP code, so a
                    // success without a body still passes on.
                    respBody = LikeInCatetoryResp::class.java.newInstance()
                    response.errorBody()?.string().let {
                        if (!it.isNullOrBlank() && respBody is GWResp) {
                            try {
                                // "025" is the server's time mismatch error code
                                if (JSONObject(it).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unreadable error body is reported as a plain HTTP error
                            }
                        }
                    }
                    respBody.code = response.code()
                }
                // The order of these checks matters: a time mismatch must not be reported as
                // HttpException, so it is excluded here and thrown just below.
                if (!response.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(response)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just((respBody ?: throw IllegalStateException("no resp")) as LikeInCatetoryResp)
            }
        // Same chain as the character query, for themes.
        val themeLike = JrServiceFactory.jrService.likeInCategory("theme", timestamp, 30)
            .subscribeOn(Schedulers.io())
            .flatMap { response ->
                var respBody: APIResp? = response.body()
                var isTimeMissMatch = false
                if (respBody == null) {
                    respBody = LikeInCatetoryResp::class.java.newInstance()
                    response.errorBody()?.string().let {
                        if (!it.isNullOrBlank() && respBody is GWResp) {
                            try {
                                // "025" is the server's time mismatch error code
                                if (JSONObject(it).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unreadable error body is reported as a plain HTTP error
                            }
                        }
                    }
                    respBody.code = response.code()
                }
                if (!response.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(response)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just((respBody ?: throw IllegalStateException("no resp")) as LikeInCatetoryResp)
            }
        // Same chain, for video likes.
        val contentLike = JrServiceFactory.jrService.likeInCategory("videoContents", timestamp, 30)
            .subscribeOn(Schedulers.io())
            .flatMap { response ->
                var respBody: APIResp? = response.body()
                var isTimeMissMatch = false
                if (respBody == null) {
                    respBody = LikeInCatetoryResp::class.java.newInstance()
                    response.errorBody()?.string().let {
                        if (!it.isNullOrBlank() && respBody is GWResp) {
                            try {
                                // "025" is the server's time mismatch error code
                                if (JSONObject(it).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unreadable error body is reported as a plain HTTP error
                            }
                        }
                    }
                    respBody.code = response.code()
                }
                if (!response.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(response)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just((respBody ?: throw IllegalStateException("no resp")) as LikeInCatetoryResp)
            }
        // Same chain, for audio likes.
        val audioContentLike = JrServiceFactory.jrService.likeInCategory("audioContents", timestamp, 30)
            .subscribeOn(Schedulers.io())
            .flatMap { response ->
                var respBody: APIResp? = response.body()
                var isTimeMissMatch = false
                if (respBody == null) {
                    respBody = LikeInCatetoryResp::class.java.newInstance()
                    response.errorBody()?.string().let {
                        if (!it.isNullOrBlank() && respBody is GWResp) {
                            try {
                                // "025" is the server's time mismatch error code
                                if (JSONObject(it).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unreadable error body is reported as a plain HTTP error
                            }
                        }
                    }
                    respBody.code = response.code()
                }
                if (!response.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(response)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just((respBody ?: throw IllegalStateException("no resp")) as LikeInCatetoryResp)
            }

        // Same chain, for interactive play likes.
        val playContentLike = JrServiceFactory.jrService.likeInCategory("playContents", timestamp, 30)
            .subscribeOn(Schedulers.io())
            .flatMap { response ->
                var respBody: APIResp? = response.body()
                var isTimeMissMatch = false
                if (respBody == null) {
                    respBody = LikeInCatetoryResp::class.java.newInstance()
                    response.errorBody()?.string().let {
                        if (!it.isNullOrBlank() && respBody is GWResp) {
                            try {
                                // "025" is the server's time mismatch error code
                                if (JSONObject(it).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unreadable error body is reported as a plain HTTP error
                            }
                        }
                    }
                    respBody.code = response.code()
                }
                if (!response.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(response)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just((respBody ?: throw IllegalStateException("no resp")) as LikeInCatetoryResp)
            }

        // search like data
        Observable.zip(charLike, themeLike, contentLike, audioContentLike, playContentLike, { odrData, odtData, odcData, audioData, playContentData->
            characterLikeTotalCount = integerNullCheck(odrData.totalCount)
            // zip waits for all five queries; if any one of them fails, the whole request fails
            // and ends in onFail. A missing totalCount counts as 0.
            themeLikeTotalCount = integerNullCheck(odtData.totalCount)
            contentLikeTotalCount = integerNullCheck(odcData.totalCount)
            audioContentLikeTotalCount = integerNullCheck(audioData.totalCount)
            playContentLikeTotalCount = integerNullCheck(playContentData.totalCount)
            // A missing nextTimestamp becomes 0 in the Triple passed to onSuccess.
            charCon = longNullCheck(odrData.nextTimestamp)
            themeCon = longNullCheck(odtData.nextTimestamp)
            conCon = longNullCheck(odcData.nextTimestamp)
            audioContentsCon = longNullCheck(audioData.nextTimestamp)
            playContentCon = longNullCheck(playContentData.nextTimestamp)

            // These lists hold ids in the form combine expects. "character_12" goes into likeList
            // whole and into characterKeys as "12", and theme ids lose "theme_". Video, audio and
            // play ids share contentKeys and keep their original form.
            val characterKeys = mutableListOf<String>()
            val themeKeys = mutableListOf<String>()
            val contentKeys = mutableListOf<String>()

            // A category whose total is 0 adds nothing; a null content list also adds nothing,
            // because processResponseData returns early on null.
            if (isNotZero(characterLikeTotalCount)) {
                processResponseData(odrData.contents, likeList, "character_", characterKeys)
            }

            if (isNotZero(themeLikeTotalCount)) {
                processResponseData(odtData.contents, likeList, "theme_", themeKeys)
            }

            if (isNotZero(contentLikeTotalCount)) {
                processResponseData(odcData.contents, likeList, keyList = contentKeys)
            }

            if (isNotZero(audioContentLikeTotalCount)) {
                processResponseData(audioData.contents, likeList, keyList = contentKeys)
            }

            // Play likes are read without a total check; a null list still adds nothing.
            processResponseData(playContentData.contents, likeList, keyList = contentKeys)
            likeKeySet.addAll(likeList)
            // The Triple order is (characters, contents, themes), which matches the first, second
            // and themeNoList arguments of combine below. The combine page size is at least 90:
            // with 120 content ids it is 120, and with 10 it is 90.
            Triple(
                characterKeys,
                contentKeys,
                themeKeys
            )
        }).flatMap { triple ->
                JrServiceFactory.jrService.combine(
                    TextUtils.join(",", triple.first),
                    TextUtils.join(",", triple.second),
                    themeNoList = TextUtils.join(",", triple.third),
                    offset = 0,
                    listSize = max(30, max(triple.second.size, 90)),
                    characterIconType = GWNaverRequest.CharacterIconType.SEARCH.value
                ).subscribeOn(Schedulers.io())
                    .flatMap { response ->
                        var respBody: APIResp? = response.body()
                        var isTimeMissMatch = false
                        if (respBody == null) {
                            // Same null-body and error handling as in the like queries, applied to
                            // the CombineResp.
                            respBody = CombineResp::class.java.newInstance()
                            response.errorBody()?.string().let {
                                if (!it.isNullOrBlank() && respBody is GWResp) {
                                    try {
                                        // "025" is the server's time mismatch error code
                                        if (JSONObject(it).getString("errorCode") == "025") {
                                            isTimeMissMatch = true
                                        }
                                    } catch (t: Throwable) {
                                        // an unreadable error body is reported as a plain HTTP error
                                    }
                                }
                            }
                            respBody.code = response.code()
                        }
                        if (!response.isSuccessful && !isTimeMissMatch) {
                            throw HttpException(response)
                        }
                        if (isTimeMissMatch) {
                            throw GWNaverRequest.TimeMissMatchException()
                        }
                        Observable.just((respBody ?: throw IllegalStateException("no resp")) as CombineResp)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ like ->
                val favoriteCharacterList = arrayListOf<ServiceData>()
                // This runs on the main thread. Only the combine result is split here; totals and
                // cursors come from the like queries, so a total can be larger than its list.
                val favoriteThemaList = arrayListOf<ThemeData>()
                val favoriteContentList = arrayListOf<MediaContentData>()
                val favoriteAudioContentList = arrayListOf<MediaContentData>()
                val favoritePlayContentList = arrayListOf<MediaContentData>()

                // Null lists from combine contribute nothing.
                like.characters?.let { favoriteCharacterList.addAll(it) }
                like.themeList?.let { favoriteThemaList.addAll(it) }

                // Contents are sorted by mediaType, and items of any other type are dropped.
                like.contents?.let { recentContentList ->
                    recentContentList.forEach {
                        // media types: 1 video, 2 audio, 4 interactive play
                        when(it.mediaType) {
                            1 -> favoriteContentList.add(it)
                            2 -> favoriteAudioContentList.add(it)
                            4 -> favoritePlayContentList.add(it)
                        }
                    }
                }

                val characterResponses = Triple(favoriteCharacterList, characterLikeTotalCount, charCon)
                val themaResponses = Triple(favoriteThemaList, themeLikeTotalCount, themeCon)
                val contentResponses = Triple(favoriteContentList, contentLikeTotalCount, conCon)
                val audioContentResponses = Triple(favoriteAudioContentList, audioContentLikeTotalCount, audioContentsCon)
                val playContentResponses = Triple(favoritePlayContentList, playContentLikeTotalCount, playContentCon)

                // Every liked id is cached before onSuccess runs, so lookups made from onSuccess
                // already see the ids as liked.
                for (key in likeList) {
                    LikeManager.setLike(key, true)// cashing for like data
                }
                onSuccess(requestId, characterResponses, themaResponses, contentResponses, audioContentResponses,
                    playContentResponses, likeKeySet)
            }, { error ->
                com.orhanobut.logger.Logger.e(Log.getStackTraceString(error))
                // The error is logged, then converted by UIUtil.exception before it reaches
                // onFail.
                onFail(requestId, UIUtil.exception(error))
            })
            .also(compositeDisposable::add)

        return requestId
    }

    /**
     * Loads the next page of one category's likes, starting at timestamp (the cursor from a
     * previous page), and fetches details only for ids that are not yet in likeKeySet. The caller
     * shares likeKeySet: this method reads it to filter and, on success, adds the new ids to it,
     * so a like already in the set is not fetched again. onSuccess receives one flat list and the
     * cursor for the following page.
     */
    fun reqFavoriteMore(
        categoryId: String,
        timestamp: Long,
        likeKeySet: MutableSet<String>,
        compositeDisposable: CompositeDisposable,
        onSuccess: (Long, result: List<ContentListable>, nextTimestamp: Long)->Unit,
        onFail: (Long, Exception)->Unit
    ): Long {
        val requestId = System.currentTimeMillis()
        // Both values are set inside the chain and read by the subscriber.
        var nextCon = 0L
        var likeKeyList: List<String> = emptyList()


        JrServiceFactory.jrService.likeInCategory(categoryId, timestamp, 30)
            .subscribeOn(Schedulers.io())
            .flatMap { response ->
                var respBody: APIResp? = response.body()
                var isTimeMissMatch = false
                if (respBody == null) {
                    // Same null-body and error handling as in reqFavoriteInitial.
                    respBody = LikeInCatetoryResp::class.java.newInstance()
                    response.errorBody()?.string().let {
                        if (!it.isNullOrBlank() && respBody is GWResp) {
                            try {
                                // "025" is the server's time mismatch error code
                                if (JSONObject(it).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unreadable error body is reported as a plain HTTP error
                            }
                        }
                    }
                    respBody.code = response.code()
                }
                if (!response.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(response)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just((respBody ?: throw IllegalStateException("no resp")) as LikeInCatetoryResp)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // Applies the same rule as the object-level likeFilter and also skips ids already
                // in likeKeySet. It runs after observeOn(mainThread), so the set is read and
                // written only on the main thread.
                val likeFilter: (LikeInCatetoryResp.LikeInCategoryData) -> kotlin.Boolean = likeFilter@{
                    val contentsId = it.contentsId
                    if (it.reactionType != "like") {
                        return@likeFilter false
                    }
                    val count = it.count ?: -1

                    count > 0 && !contentsId.isNullOrEmpty() && !likeKeySet.contains(contentsId)
                }
                // A null contents list gives no ids; combine is still called, with empty
                // parameters.
                likeKeyList = it.contents?.filter(likeFilter)?.mapNotNull {
                    it.contentsId
                } ?: emptyList()

                var characterList: List<String>? = null
                var videoContentList: List<String>? = null
                var themeList: List<String>? = null

                // categoryId chooses which combine argument receives the ids. Any other value
                // leaves all three lists null, so combine gets empty strings.
                when(categoryId) {
                    "character" -> characterList = likeKeyList.map { it.removePrefix("character_") }
                    "theme" -> themeList = likeKeyList.map { it.removePrefix("theme_") }
                    "playContents",
                    "videoContents",
                    "audioContents" -> videoContentList = likeKeyList
                }

                // The cursor must be present; a null here throws and ends the request in onFail.
                nextCon = it.nextTimestamp!!

                // A page size of 30 matches the size of the like query page.
                JrServiceFactory.jrService.combine(
                    characterNoList = characterList?.let { list -> TextUtils.join(",", list) } ?: "",
                    contentsNoList = videoContentList?.let { list -> TextUtils.join(",", list) } ?: "",
                    themeNoList = themeList?.let { list -> TextUtils.join(",", list) } ?: "",
                    offset = 0,
                    listSize = 30,
                    characterIconType = GWNaverRequest.CharacterIconType.SEARCH.value
                ).subscribeOn(Schedulers.io())
                    .flatMap { response ->
                        var respBody: APIResp? = response.body()
                        var isTimeMissMatch = false
                        if (respBody == null) {
                            // Same null-body and error handling as in the like query above.
                            respBody = CombineResp::class.java.newInstance()
                            response.errorBody()?.string().let { errorBody ->
                                if (!errorBody.isNullOrBlank() && respBody is GWResp) {
                                    try {
                                        // "025" is the server's time mismatch error code
                                        if (JSONObject(errorBody).getString("errorCode") == "025") {
                                            isTimeMissMatch = true
                                        }
                                    } catch (t: Throwable) {
                                        // an unreadable error body is reported as a plain HTTP error
                                    }
                                }
                            }
                            respBody.code = response.code()
                        }
                        if (!response.isSuccessful && !isTimeMissMatch) {
                            throw HttpException(response)
                        }
                        if (isTimeMissMatch) {
                            throw GWNaverRequest.TimeMissMatchException()
                        }
                        Observable.just((respBody ?: throw IllegalStateException("no resp")) as CombineResp)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .subscribe({ resp ->
                val responseContents = arrayListOf<ContentListable>()
                // The results are flattened in a fixed order: characters, then themes, then
                // contents.
                resp.characters?.also(responseContents::addAll)
                resp.themeList?.also(responseContents::addAll)
                resp.contents?.also(responseContents::addAll)

                // New ids are cached and added to the shared set only on success, so a failed page
                // can be requested again with the same set.
                for (key in likeKeyList) {
                    LikeManager.setLike(key, true)// cashing for like data
                    likeKeySet.add(key)
                }

                // nextCon holds the cursor set in the flatMap above.
                onSuccess(requestId, responseContents, nextCon)
            },{error ->
                onFail(requestId, UIUtil.exception(error))
            }).let(compositeDisposable::add)
        return requestId
    }

    /**
     * Resolves up to 200 history entries to content details with one request and returns at most
     * 100 of them, each with listType set to UNKNOWN. With no history it answers without any
     * network call: an empty list when the device is online, and SocketTimeoutException when it is
     * offline.
     */
    fun reqRecentContent(
        compositeDisposable: CompositeDisposable,
        onSuccess: (Long, datas: List<ContentListable>) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        val requestId = System.currentTimeMillis()
        // toSet keeps the first-seen order while it drops repeats, so ids [7, 3, 7] become [7, 3].
        val ids = HistoryManager.getListOf(MediaContentData::class.java, 0, 200)
            .map { it.contentId }
            .toSet()
            .toList()
        val responseContents = arrayListOf<ContentListable>()

        if (ids.isNotEmpty()) {
           // Requests 100 items from offset 0, passing the content query option and the locked
           // character list.
           JrServiceFactory.jrService.content(
                TextUtils.join(",", ids),
                0,
                100,
                JrNaverPref.contentQueryOption(),
                TextUtils.join(",", RestrictionManager.lockCharacterList()),
                JrNaverRequest.TypeList.ALL_MEDIA_CONTENTS.queryValue
            ).subscribeOn(Schedulers.io())
            .flatMap { response ->
                var respBody: APIResp? = response.body()
                var isTimeMissMatch = false
                if (respBody == null) {
                    // Same null-body and error handling as in the like queries, applied to the
                    // ContentResp.
                    respBody = ContentResp::class.java.newInstance()
                    response.errorBody()?.string().let {
                        if (!it.isNullOrBlank() && respBody is GWResp) {
                            try {
                                // "025" is the server's time mismatch error code
                                if (JSONObject(it).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unreadable error body is reported as a plain HTTP error
                            }
                        }
                    }
                    respBody.code = response.code()
                }
                if (!response.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(response)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just((respBody ?: throw IllegalStateException("no resp")) as ContentResp)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ contents ->
                val body = contents.datas
                // A null data list still reports success, with an empty list.
                if (body != null) {
                    // The result is capped at 100 items even if the server returns more.
                    val resData = if (body.size > 100) body.subList(0, 100) else body

                    resData.forEach {
                        it.listType = ContentListable.ListType.UNKNOWN
                        responseContents.add(it)
                    }
                }
                onSuccess(requestId, responseContents)
            }, {
                com.orhanobut.logger.Logger.e(Log.getStackTraceString(it))
                onFail(requestId, UIUtil.exception(it))
            }).also(compositeDisposable::add)
        } else {
            if (networkConnected) {
                // Posting with a 50 ms delay delivers onSuccess on the main thread after this
                // method has returned the request id. This callback is not added to
                // compositeDisposable, so clearing the container does not cancel it.
                Handler(Looper.getMainLooper()).postDelayed({
                    onSuccess(requestId, responseContents)
                }, 50)
            } else {
                // With empty history and no connection, this is reported as a timeout,
                // synchronously, before the id is returned.
                onFail(requestId, SocketTimeoutException())
            }
        }

        return requestId
    }

    /**
     * Loads one page of 30 sketchbooks starting at offset and reports the offset of the next page,
     * or null when there is no next page.
     */
    fun reqSketchbookContent(
        compositeDisposable: CompositeDisposable,
        onSuccess: (Long, datas: List<ContentListable>, nextOffset: Int?) -> Unit,
        onFail: (Long, Exception) -> Unit,
        offset: Int = 0
    ): Long {
        val requestId = System.currentTimeMillis()

        JrServiceFactory.jrService.getSketchbooks(offset, 30)
            .subscribeOn(Schedulers.io())
            .flatMap { response ->
                var respBody: APIResp? = response.body()
                var isTimeMissMatch = false
                if (respBody == null) {
                    // Same null-body and error handling as in the like queries, applied to the
                    // SketchbookModel.
                    respBody = SketchbookModel::class.java.newInstance()
                    response.errorBody()?.string().let {
                        if (!it.isNullOrBlank() && respBody is GWResp) {
                            try {
                                // "025" is the server's time mismatch error code
                                if (JSONObject(it).getString("errorCode") == "025") {
                                    isTimeMissMatch = true
                                }
                            } catch (t: Throwable) {
                                // an unreadable error body is reported as a plain HTTP error
                            }
                        }
                    }
                    respBody.code = response.code()
                }
                if (!response.isSuccessful && !isTimeMissMatch) {
                    throw HttpException(response)
                }
                if (isTimeMissMatch) {
                    throw GWNaverRequest.TimeMissMatchException()
                }
                Observable.just((respBody ?: throw IllegalStateException("no resp")) as SketchbookModel)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model: SketchbookModel ->
                val responseContents = arrayListOf<ContentListable>()
                // A null totalCount means the total is unknown.
                val totalCount = model.totalCount
                val datas = model.datas
                var isDataReceived = false
                var sketchbookNextOffset: Int? = null

                if (datas != null) {
                    // A next page is offered only after a full page that does not reach
                    // totalCount. Offset 30 with 30 items and a total of 90 gives 60; offset 60
                    // with 30 items and a total of 90 gives null. An unknown total keeps the
                    // paging going.
                    if (datas.size >= 30) {
                        val totalLoadCount = offset + datas.size

                        if (totalCount == null || totalLoadCount != totalCount) {
                            sketchbookNextOffset = offset + datas.size
                        }
                    }
                    responseContents.addAll(datas)
                    onSuccess(requestId, responseContents, sketchbookNextOffset)
                    isDataReceived = true
                }

                // If no data list arrived, a total of exactly 0 counts as an empty success; any
                // other total, including an unknown one, is a failure.
                if (!isDataReceived) {
                    if (totalCount == null || totalCount != 0) {
                        onFail(requestId, NullPointerException())
                    } else {
                        onSuccess(requestId, arrayListOf(), sketchbookNextOffset)
                    }
                }
            }, { ex ->
                if (ex is Exception) {
                    onFail(requestId, ex)
                } else {
                    // A Throwable that is not an Exception reaches onFail as a new plain Exception
                    // and loses its cause.
                    onFail(requestId, Exception())
                }
            }).also(compositeDisposable::add)

        return requestId
    }

    /**
     * null counts as 0.
     */
    private fun integerNullCheck(integer: Int? = null): Int {
        return integer ?: 0
    }

    private fun longNullCheck(long: Long? = null): Long {
        return long ?: 0L
    }

    private fun isNotZero(int: Int): Boolean {
        return int != 0
    }

    /**
     * Keeps only "like" reactions that have a positive count and a non-empty id; a null count is
     * treated as -1, so it is rejected.
     */
    private val likeFilter: (LikeInCatetoryResp.LikeInCategoryData) -> Boolean = {
        val contentsId = it.contentsId
        if (it.reactionType != "like") {
            false
        } else {
            val count = it.count ?: -1

            count > 0 && !contentsId.isNullOrEmpty()
        }
    }

    /**
     * Appends each kept id whole to list, and with the prefix key removed to keyList. When no key
     * is given, ids go in unchanged; when no keyList is given, the stripped ids are discarded. A
     * null response adds nothing.
     */
    private fun processResponseData(response: List<LikeInCatetoryResp.LikeInCategoryData>? = null, list: MutableList<String>, key: String = "", keyList: MutableList<String> = mutableListOf()) {
        if (response == null) return

        val filterList = response.filter(likeFilter)

        for (item in filterList) {
            // Items without an id are skipped.
            val contentId = item.contentsId ?: continue
            list.add(contentId)
            keyList.add(contentId.removePrefix(key))
        }
    }
}
