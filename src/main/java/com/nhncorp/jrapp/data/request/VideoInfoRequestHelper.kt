/*
 * Prepares a video for playback over the network: first video info, then play info, and optionally
 * a page of the surrounding content list, face images and a cached protobuf mocha model for
 * ddadori content. Most requests pass through handleResponse, which turns a Retrofit Response into
 * its body or a thrown error, and the failure messages share the playFailInfo prefix. reqVideoInfo
 * chains the steps with flatMap. Its lambdas write each result into local variables, which
 * doOnComplete then hands to the callbacks; dispatchResult and mapPlayInfo take the same values in
 * Ref boxes. reqCampaignVideoInfo and reqListSort subscribe on their own, while reqVideoInfo and
 * getDdadoriMochaData do nothing until their Observable is subscribed.
 */
package com.nhncorp.jrapp.data.request

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.nhncorp.jrapp.BbcAudioOption
import com.nhncorp.jrapp.JrNaverApplication
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.ContentListable.ListType
import com.nhncorp.jrapp.data.DdadoriMetaData
import com.nhncorp.jrapp.data.LazyLoadDummyData
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.resp.APIResp
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.DdadoriMetaDataResp
import com.nhncorp.jrapp.data.resp.GWResp
import com.nhncorp.jrapp.data.resp.VideoInfoResp
import com.nhncorp.jrapp.data.resp.VideoPlayInfoResp
import com.nhncorp.jrapp.play.DdadoriManager
import com.nhncorp.jrapp.protobuf.MochaModel
import com.nhncorp.jrapp.screen.ddadori.composite.Composite
import com.nhncorp.jrapp.screen.ddadori.composite.CompositeCreator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.deferred
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.internal.Ref

object VideoInfoRequestHelper {

    private val defaultBitmapPathMap = mutableMapOf<Int, String>()

    /**
     * Page size for every content-list request here; half of it, 50, is how far a list window
     * starts before the current content in reqVideoInfo and mapPlayInfo.
     */
    val LIST_SIZE_PER_CALL = 100

    /**
     * Loads the mocha model of a content and emits the Composite built from it. A file cached
     * under cacheDir/mocha is reused when the server answers 304 to its ETag. The download runs on
     * io and the parse on computation, never on the main thread.
     */
    fun getDdadoriMochaData(
        context: Context,
        serviceNo: String,
        contentsNo: String
    ): Observable<Composite> {
        Logger.d("get Mocha")
        return context.cacheDir.absolutePath.let {
            File("$it/mocha")
        }.let {
            // Creates the cache folder on first use; listFiles below reads this directory.
            if (!it.exists()) {
                it.mkdirs()
            }
            it
        }.let { dir ->
            // cached files are named "<contentsNo>_<ETag>"
            val name = dir.listFiles { _, name ->
                return@listFiles name.startsWith("${contentsNo}_")
            }.firstOrNull()?.let {
                // Splits at the first underscore, giving the ETag and the file, e.g. "123_abc"
                // gives ("abc", file).
                it.name.substring(it.name.indexOf("_") + 1) to it
            }
            // With no cached file the ETag sent is empty, so the request carries nothing to match.
            val eTagValue = name?.first ?: ""
            JrServiceFactory.jrService.getMochaData(serviceNo, contentsNo, eTagValue)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap { response ->
                    var saveFile: File? = null
                    // Any status but 304 is treated as a fresh download whose body is written to a
                    // new cache file.
                    when (response.code()) {
                        304 -> {
                            // not modified: reuse the cached file
                            saveFile = name!!.second
                        }
                        else -> {
                            val responseBody = response.body()
                            val responseStream: InputStream? = responseBody?.byteStream()
                            // The cached copy found above is deleted before the new one is
                            // written, so a stale ETag file is not left next to the new one.
                            name?.second?.delete()

                            val responseETag = response.headers()["ETag"]
                            var outputStream: FileOutputStream? = null
                            try {
                                val file = "${dir.absolutePath}/${contentsNo}_${responseETag}"
                                val target = File(file)
                                // Rejects names that would resolve outside the cache folder, e.g.
                                // an ETag holding "/../", since the ETag becomes part of the file
                                // path.
                                if (target.canonicalFile.parentFile != dir.canonicalFile) {
                                    throw IOException("cache file name not inside ${dir.absolutePath}: $file")
                                }
                                saveFile = target
                                outputStream = FileOutputStream(saveFile)
                                responseStream?.also { inputStream ->
                                    val buf = ByteArray(1024)
                                    var len = 0
                                    // Copies in 1 KB chunks until read returns -1 at end of
                                    // stream; a read of 0 also ends the copy.
                                    while (true) {
                                        len = inputStream.read(buf)
                                        if (len > 0) {
                                            outputStream.write(buf, 0, len)
                                        } else {
                                            break
                                        }
                                    }
                                }
                            } catch (e: FileNotFoundException) {
                                Logger.e(Log.getStackTraceString(e))
                                // Deletes the partial file so a later call does not find a
                                // truncated entry under this content's prefix, then rethrows so
                                // the stream errors.
                                saveFile?.delete()
                                throw e
                            } catch (e: IOException) {
                                Logger.e(Log.getStackTraceString(e))
                                saveFile?.delete()
                                throw e
                            } finally {
                                // Both streams are closed whether the copy succeeded or failed.
                                outputStream?.close()
                                responseStream?.close()
                            }
                        }
                    }
                    val mocha = MochaModel.Mocha.newBuilder()
                    // mergeDelimitedFrom reads one length-prefixed message from the file, whether
                    // it was just written or reused on 304.
                    FileInputStream(saveFile).use { fileInputStream ->
                        mocha.mergeDelimitedFrom(fileInputStream)
                    }
                    // A message missing required fields fails the stream instead of reaching
                    // CompositeCreator.
                    mocha.isInitialized.not().let {
                        if (it) {
                            Logger.e("mocha init failed")
                            throw Exception("mocha init failed")
                        }
                    }
                    val composite = CompositeCreator.createComposite(mocha)
                    // Emits exactly one Composite per successful request, then completes.
                    Observable.just(composite)
                }
        }
    }

    /**
     * Downloads every face image of the list and emits one list of (faceNo, bytes) pairs. flatMap
     * runs the downloads concurrently, so the pairs can come back in a different order than the
     * input. One failed download fails the whole result, and an empty input emits an empty list.
     */
    fun getMyFaceImages(listMyFace: List<DdadoriMetaData>) =
        Observable.just(listMyFace)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { list ->
                Observable.fromIterable(list)
            }.flatMap { ddadoriData ->
                JrServiceFactory.jrService.getDdadoriImage(ddadoriData.imageUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { response ->
                        val bytes = response.bytes()
                        // Reads the whole image body into memory, keyed by the face number.
                        Observable.just(ddadoriData.faceNo to bytes)
                    }

            }.toList().toObservable()

    /**
     * Requests video info and then play info for a campaign content and reports the result through
     * callbacks. It subscribes at once and returns the Disposable, so the caller can cancel the
     * request. Unlike reqVideoInfo it loads no list, face images or mocha data, and it passes no
     * sort type.
     */
    fun reqCampaignVideoInfo(
        campaignData: MediaContentData,
        onCampaignSuccess: (MediaContentData, VideoInfoResp, VideoPlayInfoResp, Boolean, Long) -> Unit,
        onFail: ((MediaContentData, VideoInfoResp?, Exception?) -> Unit)? = null,
        playWhenReady: Boolean = true,
        seekTo: Long = 0L
    ): Disposable {
        // Group videos with a group type send that type together with the saved group key, or the
        // BBC_ORIGINAL key when no key is saved; all other contents send null for both values.
        val (bbcContentType, bbcContentKey) = campaignData.run {
            if (contentsType == JrNaverRequest.TypeList.GROUP_VIDEO.queryValue && groupVideoType.isNullOrEmpty().not()) {
                groupVideoType to JrNaverPref.getGroupKey().ifEmpty {
                    BbcAudioOption.BBC_ORIGINAL.key
                }
            } else null to null
        }
        // The character number wins over the service number when it is not blank; if both are null
        // the id is empty.
        val campaignId = campaignData.run {
            if (characterNo.isNullOrBlank().not()) {
                characterNo
            } else
                serviceNo
        } ?: ""
        val contentNo = campaignData.contentsNo ?: ""
        val themeId = campaignData.themeNo ?: ""
        val deviceID = JrNaverApplication.geocode
        val senderCode = JrNaverRequest.TypeList.VIDEO_GROUP_VIDEO.queryValue
        val exceptList =
            TextUtils.join(",", RestrictionManager.lockCharacterList())
        val social = JrNaverPref.getAgeLimitValue()
        // Written by the first step and read by the later steps and callbacks, so onFail can still
        // report the video info when the play-info step fails; it stays null if the first request
        // fails.
        var videoCampaignInfo: VideoInfoResp? = null
        var reqMills = 0L
        return JrServiceFactory.jrService.getVideoInfo(
            campaignId,
            contentNo,
            themeId,
            deviceID,
            bbcContentType,
            bbcContentKey,
            social,
            exceptList,
            senderCode,
            null
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .handleResponse<VideoInfoResp>()
            .flatMap { videoInfoResp ->
                when (videoInfoResp.code) {
                    // code is the body's code, or the HTTP status that handleResponse writes when
                    // the body is empty. Only 200 continues; 406 becomes a location failure and
                    // any other code a play failure.
                    200 -> {
                        // ok
                    }
                    406 -> {
                        throw RequestFailedException(
                            PlayLocationExcepction(
                                "serviceNo - ${campaignData.serviceNo ?: ""}, characterNo - ${campaignData.characterNo
                                    ?: ""}, themeNo - ${campaignData.themeNo
                                    ?: ""}, contentNo - ${campaignData.contentsNo
                                    ?: ""}, httpCode - ${videoInfoResp.code}"
                            )
                        )
                    }
                    else -> {
                        throw RequestFailedException(
                            PlayFailExcepction(
                                "serviceNo - ${campaignData.serviceNo ?: ""}, characterNo - ${campaignData.characterNo
                                    ?: ""}, themeNo - ${campaignData.themeNo
                                    ?: ""}, contentNo - ${campaignData.contentsNo
                                    ?: ""}, httpCode - ${videoInfoResp.code}"
                            )
                        )
                    }
                }
                videoCampaignInfo = videoInfoResp

                // getVideoPlayInfo needs both keys, so a blank one ends the chain here.
                if (videoInfoResp.inKey.isNullOrBlank()
                    || videoInfoResp.videoId.isNullOrBlank()
                ) {
                    throw RequestFailedException(
                        PlayFailExcepction(
                            "serviceNo - ${campaignData.serviceNo ?: ""}, characterNo - ${campaignData.characterNo
                                ?: ""}, themeNo - ${campaignData.themeNo
                                ?: ""}, contentNo - ${campaignData.contentsNo
                                ?: ""}, resp empty info"
                        )
                    )
                } else {
                    // Start time of the play-info request; the next step stores the elapsed
                    // milliseconds in initialMills.
                    reqMills = System.currentTimeMillis()
                    JrServiceFactory.jrVideoService.getVideoPlayInfo(videoInfoResp.videoId!!, videoInfoResp.inKey!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .handleResponse<VideoPlayInfoResp>()
                }
            }
            .flatMap { campaignVideoInfo ->
                campaignVideoInfo.initialMills = (System.currentTimeMillis() - reqMills)
                // A non-blank errorCode fails the request even though the HTTP call succeeded;
                // LOCATION_ISSUE maps to PlayLocationExcepction, every other code to
                // PlayFailExcepction.
                if (campaignVideoInfo.errorCode.isNullOrBlank().not()) {

                    when (campaignVideoInfo.errorCode) {
                        "LOCATION_ISSUE" -> {
                            throw RequestFailedException(
                                PlayLocationExcepction(
                                    "serviceNo - ${campaignData.serviceNo ?: ""}, characterNo - ${campaignData.characterNo
                                        ?: ""}, themeNo - ${campaignData.themeNo
                                        ?: ""}, contentNo - ${campaignData.contentsNo
                                        ?: ""}, inkey - ${videoCampaignInfo!!.inKey}, videoId - ${videoCampaignInfo!!.videoId},  errorCode - ${campaignVideoInfo.errorCode}"
                                )
                            )
                        }
                        else -> {
                            throw RequestFailedException(
                                PlayFailExcepction(
                                    "serviceNo - ${campaignData.serviceNo ?: ""}, characterNo - ${campaignData.characterNo
                                        ?: ""}, themeNo - ${campaignData.themeNo
                                        ?: ""}, contentNo - ${campaignData.contentsNo
                                        ?: ""}, inkey - ${videoCampaignInfo!!.inKey}, videoId - ${videoCampaignInfo!!.videoId},  errorCode - ${campaignVideoInfo.errorCode}"
                                )
                            )
                        }
                    }
                } else {
                    Observable.just(campaignVideoInfo)
                }
            }
            .subscribe(
                { campaignInfo ->
                    onCampaignSuccess.invoke(
                        campaignData,
                        videoCampaignInfo!!,
                        campaignInfo,
                        playWhenReady,
                        seekTo
                    )
                },
                {
                    // Every error, including those thrown in the steps above, passes through
                    // UIUtil.exception before it reaches onFail.
                    onFail?.invoke(
                        campaignData,
                        videoCampaignInfo,
                        UIUtil.exception(it)
                    )
                }
            )
    }

    /**
     * Loads one page of LIST_SIZE_PER_CALL contents starting at iOffset, or 0 when iOffset is
     * null, sorted by the list type of data. The page comes from a theme when themeNo is set,
     * otherwise from a service or character. onSuccess receives the page together with its offset.
     * The subscription is added to compositeDisposable, so it is disposed along with the caller's
     * other work.
     */
    fun reqListSort(
        data: MediaContentData,
        iOffset: Int?,
        compositeDisposable: CompositeDisposable,
        onSuccess: (Int, List<MediaContentData>) -> Unit,
        onFail: (() -> Unit)? = null
    ) {
        val innerOffset = iOffset ?: 0
        deferred<Unit, Exception>()
        val lockList = RestrictionManager.lockCharacterList()
        // SEASON keeps its own sort; NEW and every other type request the update sort.
        val sortType = when (data.listType) {
            ListType.POPULAR -> JrNaverRequest.SortType.POPULAR
            ListType.SEASON -> JrNaverRequest.SortType.SEASON
            ListType.ABC -> JrNaverRequest.SortType.ABC
            ListType.NEW -> JrNaverRequest.SortType.UPDATE
            else -> JrNaverRequest.SortType.UPDATE
        }
        compositeDisposable.add(data.run {
            if (themeNo.isNullOrBlank()) {
                // Without a theme the list is per character when characterNo is set, otherwise per
                // service.
                JrServiceFactory.jrService.contentsInService(
                    (if (characterNo.isNullOrBlank().not())
                        characterNo
                    else
                        serviceNo) ?: "",
                    offset = innerOffset,
                    listSize = LIST_SIZE_PER_CALL,
                    sortType = sortType.queryValue,
                    lockServiceNo = TextUtils.join(",", lockList),
                    ageLimit = JrNaverPref.getAgeLimitValue()
                )
                    .handleResponse<ContentResp>()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            } else {
                JrServiceFactory.jrService.contentsInTheme(
                    themeNo ?: "",
                    offset = innerOffset,
                    listSize = LIST_SIZE_PER_CALL,
                    sortType = sortType.queryValue,
                    lockServiceNo = TextUtils.join(",", lockList),
                    ageLimit = JrNaverPref.getAgeLimitValue()
                )
                    .handleResponse<ContentResp>()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }.subscribe({
            // Tags each item with the list type that matches the sort. SEASON has no case here, so
            // a SEASON page comes back marked UNKNOWN; NEW goes out as UPDATE and comes back as
            // NEW.
            val setListType = { data: ContentListable ->
                data.listType = when (sortType) {
                    JrNaverRequest.SortType.UPDATE -> ListType.NEW
                    JrNaverRequest.SortType.POPULAR -> ListType.POPULAR
                    JrNaverRequest.SortType.ABC -> ListType.ABC
                    else -> ListType.UNKNOWN
                }
            }
            val resultList = mutableListOf<MediaContentData>()
            // A response without datas still calls onSuccess, with an empty list.
            it.datas?.let { list ->
                list.forEach(setListType)
                resultList.addAll(list)
            }
            onSuccess.invoke(innerOffset, resultList)
        }, {
            // Any error, from HTTP or thrown by handleResponse, only triggers onFail, with no
            // detail.
            onFail?.invoke()
        }))
    }

    /**
     * PlayFailExcepction is the open base of these three, so handling it also catches the privacy
     * and location cases.
     */
    class PrivacyException(msg: String) : PlayFailExcepction(msg)
    open class PlayFailExcepction(msg: String) : java.lang.Exception(msg)
    class PlayLocationExcepction(msg: String) : PlayFailExcepction(msg)

    /**
     * Requests the video info and play info of [data].
     * When [onListSuccess] is set, the content list around the video is loaded too,
     * and for the user's own ddadori content the face images and mocha data are loaded.
     */
    fun reqVideoInfo(
        context: Context,
        data: MediaContentData,
        onSuccess: ((MediaContentData, VideoInfoResp, VideoPlayInfoResp, Boolean, Long, Boolean, Map<Int, ByteArray>?, Composite?) -> Unit)? = null,
        onListSuccess: ((List<ContentListable>) -> Unit)? = null,
        onFail: ((MediaContentData, VideoInfoResp?, Exception?) -> Unit)? = null,
        playWhenReady: Boolean = true,
        seekTo: Long = 0L,
        skipTimeout: Boolean = false,
        isPreview: Boolean = false
    ): Observable<Boolean> {
        /**
         * With no callbacks there is nothing to report, so no request is made.
         */
        if (onSuccess == null && onListSuccess == null && onFail == null) {
            return Observable.empty()
        }
        /**
         * The steps below fill these locals, and doOnComplete and doOnError read them, because
         * each flatMap only passes on the latest response.
         */
        var videoInfo: VideoInfoResp? = null
        var videoPlayInfo: VideoPlayInfoResp? = null
        /**
         * First holds the content's position from the video info, then the start of the list
         * window placed around it.
         */
        var offset = -1
        val lockCharacterList = RestrictionManager.lockCharacterList()
        /**
         * A list is requested only when a list callback is given.
         */
        val reqList = onListSuccess != null
        var listData: ContentResp? = null

        val sortType: JrNaverRequest.SortType? = when (data.listType) {
            ListType.POPULAR -> JrNaverRequest.SortType.POPULAR
            ListType.SEASON -> JrNaverRequest.SortType.SEASON
            ListType.ABC -> JrNaverRequest.SortType.ABC
            ListType.NEW -> JrNaverRequest.SortType.UPDATE
            else -> JrNaverRequest.SortType.UPDATE
        }

        /**
         * Same group-video pair as in reqCampaignVideoInfo: the type and the saved or BBC_ORIGINAL
         * key for group videos, nulls otherwise.
         */
        val (bbcKey, bbcValue) = if (data.contentsType == JrNaverRequest.TypeList.GROUP_VIDEO.queryValue &&
            data.groupVideoType.isNullOrEmpty().not()
        ) {
            data.groupVideoType to JrNaverPref.getGroupKey().ifEmpty {
                BbcAudioOption.BBC_ORIGINAL.key
            }
        } else {
            null to null
        }

        val myFaceBitmaps = mutableMapOf<Int, ByteArray>()
        var mochaData: Composite? = null

        val exceptList =
            TextUtils.join(",", RestrictionManager.lockCharacterList())
        val social = JrNaverPref.getAgeLimitValue()
        /**
         * A preview uses getVideoPreview, which takes neither the theme, the locked-character list
         * nor the sort; both requests are checked the same way afterwards.
         */
        val videoRequest =
            if (isPreview.not())
                JrServiceFactory.jrService
                    .getVideoInfo(
                        (if (data.characterNo.isNullOrBlank()
                                .not()
                        ) data.characterNo else data.serviceNo)
                            ?: "",
                        data.contentsNo ?: "",
                        data.themeNo ?: "",
                        JrNaverApplication.geocode,
                        bbcKey,
                        bbcValue,
                        social,
                        exceptList,
                        JrNaverRequest.TypeList.VIDEO_GROUP_VIDEO.queryValue,
                        sortType?.queryValue
                    ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .handleResponse<VideoInfoResp>()
            else
                JrServiceFactory.jrService
                    .getVideoPreview(
                        (if (data.characterNo.isNullOrBlank()
                                .not()
                        ) data.characterNo else data.serviceNo)
                            ?: "",
                        data.contentsNo ?: "",
                        JrNaverApplication.geocode,
                        bbcKey,
                        bbcValue,
                        social,
                        JrNaverRequest.TypeList.VIDEO_GROUP_VIDEO.queryValue
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .handleResponse<VideoInfoResp>()

        /**
         * Nothing is sent until the returned Observable is subscribed. The steps run in order:
         * video info, play info, list page, ddadori metadata, face images, mocha. An
         * Observable.empty() at any of the last steps skips the rest, but doOnComplete still runs,
         * so onSuccess gets whatever was loaded. The Observable emits true only when mocha data
         * was loaded.
         */
        var reqMills = 0L
        return videoRequest
            .flatMap { videoInfoRes ->
                when (videoInfoRes.code) {
                    // Same code handling as in reqCampaignVideoInfo: only 200 continues.
                    200 -> {
                        // ok
                    }
                    406 -> {
                        throw RequestFailedException(
                            PlayLocationExcepction(
                                "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
                                    ?: ""}, themeNo - ${data.themeNo
                                    ?: ""}, contentNo - ${data.contentsNo
                                    ?: ""}, httpCode - ${videoInfoRes.code}"
                            )
                        )
                    }
                    else -> {
                        throw RequestFailedException(
                            PlayFailExcepction(
                                "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
                                    ?: ""}, themeNo - ${data.themeNo
                                    ?: ""}, contentNo - ${data.contentsNo
                                    ?: ""}, httpCode - ${videoInfoRes.code}"
                            )
                        )
                    }
                }
                videoInfo = videoInfoRes

                if (videoInfoRes.inKey.isNullOrBlank() || videoInfoRes.videoId.isNullOrBlank()) {
                    throw RequestFailedException(
                        PlayFailExcepction(
                            "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
                                ?: ""}, themeNo - ${data.themeNo
                                ?: ""}, contentNo - ${data.contentsNo
                                ?: ""}, resp empty info"
                        )
                    )
                }

                // Start of the play-info request, used for initialMills in the next step.
                reqMills = System.currentTimeMillis()
                JrServiceFactory.jrVideoService.getVideoPlayInfo(videoInfoRes.videoId!!, videoInfoRes.inKey!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .handleResponse<VideoPlayInfoResp>()
            }
            .flatMap { playInfoResp ->
                playInfoResp.initialMills = System.currentTimeMillis() - reqMills
                // Kept before the error checks, so it is set even when the step below throws.
                videoPlayInfo = playInfoResp
                if (playInfoResp.errorCode.isNullOrBlank().not()) {
                    if (playInfoResp.errorCode == "LOCATION_ISSUE") {
                        throw RequestFailedException(
                            PlayLocationExcepction(
                                "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
                                    ?: ""}, themeNo - ${data.themeNo
                                    ?: ""}, contentNo - ${data.contentsNo
                                    ?: ""}, inkey - ${videoInfo!!.inKey}, videoId - ${videoInfo!!.videoId},  errorCode - ${playInfoResp.errorCode}"
                            )
                        )
                    } else {
                        throw RequestFailedException(
                            PlayFailExcepction(
                                "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
                                    ?: ""}, themeNo - ${data.themeNo
                                    ?: ""}, contentNo - ${data.contentsNo
                                    ?: ""}, inkey - ${videoInfo!!.inKey}, videoId - ${videoInfo!!.videoId},  errorCode - ${playInfoResp.errorCode}"
                            )
                        )
                    }
                }

                // A response without a videos list is a play failure, reported with the keys from
                // the video info.
                if (playInfoResp.videos == null) {
                    throw RequestFailedException(
                        PlayFailExcepction(
                            "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
                                ?: ""}, themeNo - ${data.themeNo
                                ?: ""}, contentNo - ${data.contentsNo
                                ?: ""}, inkey - ${videoInfo!!.inKey}, videoId - ${videoInfo!!.videoId},  errorCode - ${playInfoResp.errorCode}"
                        )
                    )
                }

                // The content's position in its list, or 0 when the video info has none.
                offset = videoInfo?.offset ?: 0
                if (reqList && videoInfo != null) {
                    // data.offset keeps the content's own position, while offset moves to the
                    // start of the window. Position 30 gives window 0, and position 130 gives
                    // window 80, which puts the content in the middle of the 100-item page.
                    data.offset = offset
                    // start the list half a page before the current content
                    offset = if (offset < LIST_SIZE_PER_CALL / 2) 0 else offset - LIST_SIZE_PER_CALL / 2

                    // Sent as firstCount only when the window does not start at 0, and capped at
                    // 60; for window 80 it is 60. The response's firstList is later placed from
                    // index 0.
                    val firstCount = if (offset == 0) null else minOf(offset, 60)
                    val lockCharacters = TextUtils.join(",", lockCharacterList)

                    // The list source follows the same rule as in reqListSort: the theme when
                    // themeNo is set, otherwise the character or the service.
                    if (data.themeNo.isNullOrBlank()) {
                        JrServiceFactory.jrService.contentsInService(
                            (if (data.characterNo.isNullOrBlank().not()) data.characterNo else data.serviceNo) ?: "",
                            sortType = sortType?.queryValue,
                            offset = offset,
                            listSize = LIST_SIZE_PER_CALL,
                            lockServiceNo = lockCharacters,
                            firstCount = firstCount,
                            ageLimit = JrNaverPref.getAgeLimitValue()
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .handleResponse<ContentResp>()
                    } else {
                        JrServiceFactory.jrService.contentsInTheme(
                            data.themeNo!!,
                            sortType = sortType?.queryValue,
                            offset = offset,
                            listSize = LIST_SIZE_PER_CALL,
                            lockServiceNo = lockCharacters,
                            firstCount = firstCount,
                            ageLimit = JrNaverPref.getAgeLimitValue()
                        )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .handleResponse<ContentResp>()
                    }
                } else {
                    // Without a list request, an empty ContentResp keeps the chain going to the
                    // ddadori step.
                    Observable.just(ContentResp())
                }
            }
            .flatMap { contentResp ->
                if (contentResp.datas.isNullOrEmpty().not()) {
                    // Only a non-empty page is kept; an empty one leaves listData null, which
                    // fails a list request in doOnComplete.
                    listData = contentResp
                }

                // for the user's own ddadori content, the face image metadata is loaded as well
                if (DdadoriManager.isDdadoriContent(data) && DdadoriManager.isMyDdadoriContent(data)) {
                    // Only the user's own ddadori content needs face metadata; other content
                    // passes an empty response on, which ends the chain after the next step.
                    JrServiceFactory.jrService.getDdadoriMetaData(
                        serviceNo = data.serviceNo!!,
                        contentsNo = data.contentsNo!!
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .handleResponse<DdadoriMetaDataResp>()
                        .doOnError {
                            // Throwing inside doOnError makes RxJava deliver a CompositeException
                            // holding both the HTTP error and this privacy error.
                            if (it is HttpException && it.code() == 403) {
                                throw RequestFailedException(PrivacyException(""))
                            }
                        }
                } else {
                    Observable.just(DdadoriMetaDataResp())
                }
            }
            .flatMap { ddadoriMetaDataResp ->
                val myfaceList = ddadoriMetaDataResp.user ?: ddadoriMetaDataResp.default

                if (myfaceList != null) {
                    getMyFaceImages(myfaceList)
                } else {
                    Observable.empty()
                }
            }
            .flatMap { iterBitmaps ->
                iterBitmaps.forEach { pair ->
                    myFaceBitmaps[pair.first] = pair.second
                }

                // The mocha model is loaded only when at least one face image arrived.
                if (myFaceBitmaps.isNotEmpty()) {
                    getDdadoriMochaData(context, data.serviceNo!!, data.contentsNo!!)
                } else {
                    Observable.empty()
                }
            }
            .flatMap { composite ->
                mochaData = composite
                Observable.just(true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // An exception thrown here travels as onError to the doOnError below, which calls
                // onFail.
                if (videoInfo == null || videoPlayInfo == null) {
                    throw RequestFailedException(
                        PlayFailExcepction(
                            "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
                                ?: ""}, themeNo - ${data.themeNo
                                ?: ""}, contentNo - ${data.contentsNo
                                ?: ""}, resp empty info"
                        )
                    )
                }

                // A list request that produced no page fails the whole request, even though video
                // and play info were loaded.
                if (reqList && listData?.datas.isNullOrEmpty()) {
                    throw RequestFailedException(
                        PlayFailExcepction(
                            "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
                                ?: ""}, themeNo - ${data.themeNo
                                ?: ""}, contentNo - ${data.contentsNo
                                ?: ""}, resp empty info"
                        )
                    )
                }

                // The duration is playTime scaled by 1000, e.g. 12.5 gives 12500, and it replaces
                // the value the play info carried.
                videoPlayInfo?.duration = (data.playTime * 1000f).toLong()
                // onSuccess always receives the face map, which is empty when no faces loaded, and
                // mochaData, which is null unless mocha loaded.
                onSuccess?.invoke(
                    data,
                    videoInfo!!,
                    videoPlayInfo!!,
                    playWhenReady,
                    seekTo,
                    skipTimeout,
                    myFaceBitmaps,
                    mochaData
                )

                // The list callback runs after onSuccess and only when a non-empty page was
                // loaded.
                onListSuccess?.let { callback ->
                    listData?.let { contentResp ->
                        // placeholders for the whole list; loaded items replace them by position
                        val list = mutableListOf<ContentListable>()
                        for (i in 0 until contentResp.totalCount) {
                            list.add(LazyLoadDummyData())
                        }

                        // firstList fills positions from 0, the start of the list, when the window
                        // itself starts later.
                        contentResp.firstList?.let { firstList ->
                            if (firstList.isNotEmpty()) {
                                val setListType = { item: ContentListable ->
                                    item.listType = when (sortType) {
                                        JrNaverRequest.SortType.UPDATE -> ListType.NEW
                                        JrNaverRequest.SortType.POPULAR -> ListType.POPULAR
                                        JrNaverRequest.SortType.ABC -> ListType.ABC
                                        else -> ListType.UNKNOWN
                                    }
                                }
                                firstList.forEach(setListType)
                                firstList.forEachIndexed { index, videoContentData ->
                                    list[index] = videoContentData
                                }
                            }
                        }

                        contentResp.datas?.let { datas ->
                            if (datas.isNotEmpty()) {
                                val setListType = { item: ContentListable ->
                                    item.listType = when (sortType) {
                                        JrNaverRequest.SortType.UPDATE -> ListType.NEW
                                        JrNaverRequest.SortType.POPULAR -> ListType.POPULAR
                                        JrNaverRequest.SortType.ABC -> ListType.ABC
                                        else -> ListType.UNKNOWN
                                    }
                                }
                                datas.forEach(setListType)
                                // Indexes are shifted by the window start, not by the content's
                                // position: with window 80, item 0 goes to index 80.
                                datas.forEachIndexed { index, videoContentData ->
                                    list[offset + index] = videoContentData
                                }

                                // Called only inside the non-empty datas branch, so an empty page
                                // never reaches the callback.
                                callback.invoke(list)
                            }
                        }
                    }
                }
            }
            .doOnError {
                // parseException keeps only privacy and time-mismatch errors, so every other
                // failure, including the play failures thrown above, reaches onFail as null.
                onFail?.invoke(data, videoInfo, parseException(it))
            }
    }

    /**
     * The end of a video request as [VideoInfoTask] runs it. Its fields are, in order, the values
     * reqVideoInfo's completion works on (video info, play info and list boxes, the content, whether a
     * list is wanted, the success callback, play/seek/timeout flags, face image and mocha boxes, the
     * list callback, the sort, the list offset), and this does the same with them: without video or
     * play info, or without the wanted list, RequestFailedException(PlayFailExcepction); else the
     * content goes to [onSuccess] and the list, placeholders with the loaded items in place, to
     * [onListSuccess].
     */
    @JvmStatic
    fun dispatchResult(
        videoInfo: Ref.ObjectRef<VideoInfoResp?>, playInfo: Ref.ObjectRef<VideoPlayInfoResp?>, data: MediaContentData,
        reqList: Boolean, listData: Ref.ObjectRef<ContentResp?>,
        onSuccess: ((MediaContentData, VideoInfoResp, VideoPlayInfoResp, Boolean, Long, Boolean, Map<Int, ByteArray>?, Composite?) -> Unit)?,
        playWhenReady: Boolean, seekTo: Long, skipTimeout: Boolean, myFaces: Ref.ObjectRef<Map<Int, ByteArray>?>,
        composite: Ref.ObjectRef<Composite?>, onListSuccess: ((List<ContentListable>) -> Unit)?,
        sortType: JrNaverRequest.SortType?, offset: Ref.IntRef
    ) {
        val info = videoInfo.element
        val play = playInfo.element
        // All three failure cases share one message, ending in "resp empty info".
        if (info == null || play == null || (reqList && listData.element?.datas.isNullOrEmpty())) {
            throw RequestFailedException(PlayFailExcepction("${playFailInfo(data)}, resp empty info"))
        }
        // Same scaling as in reqVideoInfo: 12.5 becomes 12500.
        play.duration = (data.playTime * 1000f).toLong()
        onSuccess?.invoke(data, info, play, playWhenReady, seekTo, skipTimeout, myFaces.element, composite.element)
        // onSuccess has already run, so these returns only skip the list callback, when there is
        // no page, an empty page or no list callback.
        val resp = listData.element ?: return
        val datas = resp.datas?.takeIf { it.isNotEmpty() } ?: return
        onListSuccess ?: return
        val listType = when (sortType) {
            JrNaverRequest.SortType.UPDATE -> ListType.NEW
            JrNaverRequest.SortType.POPULAR -> ListType.POPULAR
            JrNaverRequest.SortType.ABC -> ListType.ABC
            else -> ListType.UNKNOWN
        }
        // One placeholder for each of the totalCount positions, e.g. 300; below, firstList fills
        // them from index 0 and datas from the window start.
        val list = MutableList<ContentListable>(resp.totalCount) { LazyLoadDummyData() }
        resp.firstList.orEmpty().forEachIndexed { i, item -> item.listType = listType; list[i] = item }
        // offset holds the window start that mapPlayInfo wrote, not the content's position.
        datas.forEachIndexed { i, item -> item.listType = listType; list[offset.element + i] = item }
        onListSuccess(list)
    }

    /**
     * The play-info step of a video request as [VideoPlayInfoMapper] applies it. Its fields are, in
     * order, the values reqVideoInfo's play-info step works on (play info box, the content, video info
     * box, list offset, whether a list is wanted, the sort, the request start time, the locked
     * characters), and this does the same with them: keeps [resp] with its load time; an error code or
     * no videos throws RequestFailedException (PlayLocationExcepction for LOCATION_ISSUE, else
     * PlayFailExcepction); then the page of the content's list around it is requested, or an empty
     * ContentResp given when no list is wanted.
     */
    @JvmStatic
    fun mapPlayInfo(
        playInfo: Ref.ObjectRef<VideoPlayInfoResp?>, data: MediaContentData, videoInfo: Ref.ObjectRef<VideoInfoResp?>,
        offset: Ref.IntRef, reqList: Boolean, sortType: JrNaverRequest.SortType?, reqMills: Ref.LongRef,
        lockCharacterList: List<*>, resp: VideoPlayInfoResp
    ): Observable<ContentResp> {
        // The load time is measured against the start time the caller stored in reqMills before
        // the play-info request.
        resp.initialMills = System.currentTimeMillis() - reqMills.element
        // Stored before the checks below, so the box holds the response even when this step
        // throws.
        playInfo.element = resp
        val info = videoInfo.element
        if (!resp.errorCode.isNullOrBlank() || resp.videos == null) {
            val msg = "${playFailInfo(data)}, inkey - ${info?.inKey}, videoId - ${info?.videoId},  errorCode - ${resp.errorCode}"
            // The message and exception type match reqVideoInfo; a missing videos list with no
            // error code becomes a PlayFailExcepction.
            throw RequestFailedException(if (resp.errorCode == "LOCATION_ISSUE") PlayLocationExcepction(msg) else PlayFailExcepction(msg))
        }
        offset.element = info?.offset ?: 0
        // When no list is wanted, an empty response keeps the chain going, and offset still holds
        // the content's position.
        if (!reqList || info == null) return Observable.just(ContentResp())
        data.offset = offset.element
        // Window start computed as in reqVideoInfo: 130 becomes 80, and 30 becomes 0.
        offset.element = if (offset.element < LIST_SIZE_PER_CALL / 2) 0 else offset.element - LIST_SIZE_PER_CALL / 2
        val firstCount = if (offset.element == 0) null else minOf(offset.element, 60)
        val lockCharacters = TextUtils.join(",", lockCharacterList)
        // Arguments are positional here, in the order offset, list size, sort, locked list,
        // firstCount, age limit, so a change to the service method's parameter order would shift
        // them.
        val request = if (data.themeNo.isNullOrBlank()) JrServiceFactory.jrService.contentsInService(
            (if (data.characterNo.isNullOrBlank().not()) data.characterNo else data.serviceNo) ?: "", offset.element,
            LIST_SIZE_PER_CALL, sortType?.queryValue, lockCharacters, firstCount, JrNaverPref.getAgeLimitValue()
        ) else JrServiceFactory.jrService.contentsInTheme(
            data.themeNo!!, offset.element, LIST_SIZE_PER_CALL, sortType?.queryValue, lockCharacters, firstCount,
            JrNaverPref.getAgeLimitValue()
        )
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).handleResponse<ContentResp>()
    }

    /**
     * Shared message prefix naming the content's four ids, each empty when null.
     */
    private fun playFailInfo(data: MediaContentData) = "serviceNo - ${data.serviceNo ?: ""}, characterNo - ${data.characterNo
        ?: ""}, themeNo - ${data.themeNo ?: ""}, contentNo - ${data.contentsNo ?: ""}"

    /**
     * Turns a Response into its body. A missing body becomes a new T, built with its no-argument
     * constructor, that carries the HTTP status in code. A failed status throws HttpException,
     * unless a GWResp error body has errorCode "025", which throws TimeMissMatchException instead.
     * reified is needed for T::class.java.
     */
    private inline fun <reified T : APIResp> Observable<Response<T>>.handleResponse(): Observable<T> =
        this.subscribeOn(Schedulers.io())
            .flatMap { response ->
                var isTimeMissMatch = false
                // newInstance needs T to have a public no-argument constructor; otherwise the
                // reflection call throws inside flatMap and the stream errors.
                val respBody = response.body() ?: T::class.java.newInstance().apply {
                    val errorBody = response.errorBody()?.string()
                    // Only GWResp bodies are checked for the error code; a body that is not JSON
                    // or has no errorCode is ignored.
                    if (!errorBody.isNullOrBlank() && this is GWResp) {
                        try {
                            val json = JSONObject(errorBody)
                            val error = json.getString("errorCode")
                            if (error == "025") {
                                isTimeMissMatch = true
                            }
                        } catch (ignore: Throwable) {
                            // do nothing
                        }
                    }
                    // The HTTP status becomes the body's code, so callers' code checks also see
                    // empty successful responses; e.g. 204 lands in their failure branch.
                    this.code = response.code()
                }
                // A failed status whose error body carries "025" skips HttpException, so the
                // mismatch check below throws the more specific error.
                if (!response.isSuccessful) {
                    if (!isTimeMissMatch) {
                        throw HttpException(response)
                    }
                }
                if (isTimeMissMatch) { // time mismatch 에러인 경우
                    throw GWNaverRequest.TimeMissMatchException()
                }

                Observable.just(respBody)
            }

    /**
     * Maps a failure to what onFail receives. A RequestFailedException whose cause is a
     * PrivacyException, or a TimeMissMatchException, yields a new RequestFailedException around a
     * new exception of that kind. Other errors give null.
     */
    private fun parseException(throwable: Throwable): Exception? {
        var error: Throwable? = throwable
        if (error is CompositeException) {
            error = error.exceptions.find { o ->
                o is RequestFailedException && o.cause is VideoInfoRequestHelper.PrivacyException
            }
        } else if (error is RequestFailedException && error.cause is VideoInfoRequestHelper.PrivacyException) {
            // Unwraps the privacy exception itself so the type check below matches it.
            error = error.cause
        } else if (error !is GWNaverRequest.TimeMissMatchException) {
            error = null
        }
        var result: RequestFailedException? = null
        error?.apply {
            if (this is VideoInfoRequestHelper.PrivacyException) {
                result = RequestFailedException(VideoInfoRequestHelper.PrivacyException(""))
            } else if (this is GWNaverRequest.TimeMissMatchException) {
                result = RequestFailedException(GWNaverRequest.TimeMissMatchException())
            }
        }
        return result
    }
}
