/*
 * Builds the home screen's lists from the server and hands them to callbacks. Each public method
 * starts its calls on the io scheduler and zips them when a screen needs several lists. The
 * request extension then maps the answers into one list of ContentListable and delivers it on the
 * main thread. The map step sets each item's listType and puts Junie rows in with withJunies.
 * Paged lists take their sizes from listSize and their next offset from nextOffset. Every
 * subscription goes into the caller's CompositeDisposable, so disposing it stops any callback
 * still to come.
 */
package com.nhncorp.jrapp.data.request

import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.ContentListable.ListType
import com.nhncorp.jrapp.data.JunieDummyData
import com.nhncorp.jrapp.data.Junies
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.request.JrNaverRequest.ServiceCategoryType
import com.nhncorp.jrapp.data.request.JrNaverRequest.SortType
import com.nhncorp.jrapp.data.request.JrNaverRequest.TypeList
import com.nhncorp.jrapp.data.resp.ContentResp
import com.nhncorp.jrapp.data.resp.RecommendCombineResp
import com.nhncorp.jrapp.data.resp.RecommendHomeResp
import com.nhncorp.jrapp.data.resp.ServiceResp
import com.nhncorp.jrapp.data.resp.ThemeResp
import com.nhncorp.jrapp.play.CampaignManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * The home screen's lists. Each request returns its id (the start time in milliseconds), which both
 * callbacks get back, so the screen keeps only the newest request's answer. onData gets the page, with
 * Junie rows between the items, and the offset of the next page (null after the last one).
 * junieCount is the number of items shown after the list's last Junie (null on a first page), so the
 * Junies keep their spacing across pages.
 */
object HomeMainRequestHelper {
    /** A Junie comes before a list and after every JUNIE_INTERVAL items of it. */
    private const val JUNIE_INTERVAL = 10
    /**
     * The number of recently played characters that reqService asks for and puts at the top of a
     * first page.
     */
    private const val RECENT_CHARACTER_COUNT = 10
    /**
     * The number of most recent played contents whose numbers are sent to the recommendCombine
     * call.
     */
    private const val RECENT_CONTENTS_COUNT = 20
    /**
     * The page size of the most played and newest lists and of the touch-pang page; these are
     * never paged further.
     */
    private const val LIST_100 = 100

    /**
     * A first page asks for 100 items and each later one for 50. With totalCount 180: offset 0
     * gets 100, so the next offset is 100. Offset 100 gets 50, so the next is 150. Offset 150 gets
     * 30, fewer than 50, so paging stops.
     */
    private fun listSize(offset: Int) = if (offset == 0) 100 else 50

    /** The next page's offset, or null when this page is short or reaches totalCount. */
    private fun nextOffset(offset: Int, size: Int, listSize: Int, totalCount: Int): Int? =
        if (size < listSize || offset + size >= totalCount) null else offset + size

    /**
     * Puts a Junie before an item whenever count has reached JUNIE_INTERVAL. With junieCount null,
     * 23 items become a Junie, 10 items, a Junie, 10 items, a Junie and 3 items. The next page,
     * with junieCount 3, shows 7 items before its first Junie.
     */
    private fun withJunies(picker: Junies.Picker?, datas: List<ContentListable>, junieCount: Int? = null): List<ContentListable> {
        // Without a picker the items are returned as they are, with no Junie rows.
        if (picker == null) return datas
        val list = ArrayList<ContentListable>()
        // Starting at JUNIE_INTERVAL puts a Junie before the very first item of a fresh list.
        var count = junieCount ?: JUNIE_INTERVAL
        // A Junie is only added in front of an item, so an empty page gets none and a list never
        // ends with one.
        datas.forEach { data ->
            if (count >= JUNIE_INTERVAL) {
                // The Junie takes the list type of the item after it, so the list title follows it.
                list.add(JunieDummyData(picker.next()).also { it.listType = data.listType })
                count = 0
            }
            list.add(data)
            count++
        }
        return list
    }

    /**
     * A null list becomes empty; apply changes each item in place and the same items are returned.
     */
    private fun <T : ContentListable> List<T>?.typed(apply: (ContentListable) -> Unit): List<T> =
        orEmpty().onEach(apply)

    /**
     * Subscribes on the io scheduler and calls back on the main thread. Errors are passed through
     * UIUtil.exception before onFail. Both callbacks get the id that was given.
     */
    private fun <T> Observable<T>.request(
        id: Long,
        compositeDisposable: CompositeDisposable,
        onData: (Long, List<ContentListable>?, Int?) -> Unit,
        onFail: (Long, Exception) -> Unit,
        map: (T) -> Pair<List<ContentListable>, Int?>
    ): Long {
        // Kept in the caller's CompositeDisposable, so clearing it drops the answer of a request
        // still running.
        compositeDisposable.add(subscribeOn(Schedulers.io())
            .map(map)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (datas, nextOffset) -> onData(id, datas, nextOffset) }, { e -> onFail(id, UIUtil.exception(e)) }))
        // The id is returned at once, before any answer, so the caller can match it against later
        // callbacks.
        return id
    }

    /** Characters of a category, by sortType; the first page starts with the ones played lately (RECENTS). */
    fun reqService(
        juniePicker: Junies.Picker,
        type: ServiceCategoryType,
        sortType: SortType,
        offset: Int = 0,
        junieCount: Int? = null,
        onData: (Long, List<ContentListable>?, Int?) -> Unit,
        onFail: (Long, Exception) -> Unit,
        recents: List<ContentListable>? = null,
        compositeDisposable: CompositeDisposable
    ): Long {
        val id = System.currentTimeMillis()
        val listSize = listSize(offset)
        val service = JrServiceFactory.jrService
        val popular = service.characterInCategory(type.queryValue, offset, listSize, JrNaverPref.getAgeLimitValue(),
            sortType.queryValue, UIUtil.lockCharacterList(), TypeList.SERVICE_AUDIO_PLAY.queryValue)
            .flatMap(HomeMainRequestHelperReqServiceResponse1<ServiceResp, ServiceResp>())
        // The history is most recent first, so this keeps the latest distinct characters. For
        // example, keys s3, s1, s3, an empty key and s2 give s3, s1, s2, capped at
        // RECENT_CHARACTER_COUNT.
        val recentNos = HistoryManager.getListOf(MediaContentData::class.java, 0, 200)
            .map { it.limitaionKey }.filter { it.isNotEmpty() }.distinct().take(RECENT_CHARACTER_COUNT)
        // Recent characters are fetched only for a first page with some history. Otherwise an
        // empty ServiceResp stands in, so the zip still emits.
        val recent = if (offset > 0 || recentNos.isEmpty()) Observable.just(ServiceResp()) else
            service.character(recentNos.joinToString(","), 0, RECENT_CHARACTER_COUNT, JrNaverPref.getAgeLimitValue(), false,
                UIUtil.lockCharacterList(), TypeList.SERVICE_AUDIO_PLAY.queryValue)
                .flatMap(HomeMainRequestHelperReqServiceResponse2<ServiceResp, ServiceResp>())
        // zip waits for both answers; a failure of either one goes to onFail and no data is sent.
        return Observable.zip(recent, popular, BiFunction { r: ServiceResp, p: ServiceResp -> r to p })
            .request(id, compositeDisposable, onData, onFail) { (r, p) ->
                val recentList = r.datas.orEmpty().filter { it.categoryType == null || it.categoryType == type.queryValue }
                    .onEach { HomeMainRequestHelperReqServiceDisposableRecentsApplyListType.invoke(it) }
                // Characters already shown among the recent ones are not repeated.
                val shown = (recentList + recents.orEmpty()).mapNotNull { it.serviceNo }.toSet()
                // Popular characters whose serviceNo is among the recent ones, or among the
                // recents the caller passed, are dropped.
                val popularList = p.datas.typed { HomeMainRequestHelperReqServiceDisposablePopularApplyListType.invoke(it) }
                    .filter { it.serviceNo !in shown }
                // Without recent characters, the popular list carries on the caller's Junie
                // spacing. With them, each of the two lists starts with its own Junie.
                val datas = if (recentList.isEmpty()) withJunies(juniePicker, popularList, junieCount)
                else withJunies(juniePicker, recentList) + withJunies(juniePicker, popularList)
                // The next offset counts the server's page before filtering. A first page of 100
                // with 4 of them dropped as recent still goes on at offset 100.
                datas to nextOffset(offset, p.datas?.size ?: 0, listSize, p.totalCount)
            }
    }

    /** Themes of a category: NEW when sorted by update, else POPULAR. */
    fun reqTheme(
        juniePicker: Junies.Picker,
        type: ServiceCategoryType,
        sortType: SortType,
        offset: Int = 0,
        junieCount: Int? = null,
        compositeDisposable: CompositeDisposable,
        onData: (Long, List<ContentListable>?, Int?) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        val id = System.currentTimeMillis()
        val listSize = listSize(offset)
        return JrServiceFactory.jrService.themeInCategory(type.queryValue, offset, listSize, JrNaverPref.getAgeLimitValue(),
            sortType.queryValue, UIUtil.lockCharacterList())
            .flatMap(HomeMainRequestHelperReqThemeResponse1<ThemeResp, ThemeResp>())
            .request(id, compositeDisposable, onData, onFail) { resp ->
                val listType = if (sortType == SortType.UPDATE) ListType.NEW else ListType.POPULAR
                // junieCount lets this page carry on the spacing of the Junies from the page
                // before.
                withJunies(juniePicker, resp.datas.typed { it.listType = listType }, junieCount) to
                    nextOffset(offset, resp.datas?.size ?: 0, listSize, resp.totalCount)
            }
    }

    /**
     * A category's videos (or audio): recommended ones, the 100 most played and (videos only) the 100
     * newest, one list after the other.
     */
    fun reqMediaContents(
        type: ServiceCategoryType,
        juniePicker: Junies.Picker,
        compositeDisposable: CompositeDisposable,
        isAudio: Boolean = false,
        onData: (Long, List<ContentListable>?, Int?) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        val id = System.currentTimeMillis()
        // Audio wins over the category: an audio request of KIDSENTER still asks for AUDIO;
        // KIDSENTER otherwise asks for play contents.
        val typeList = when {
            isAudio -> TypeList.AUDIO
            type == ServiceCategoryType.KIDSENTER -> TypeList.INTERACTIVE_PLAY
            else -> TypeList.VIDEO_GROUP_VIDEO
        }
        val service = JrServiceFactory.jrService
        // Every list here starts at offset 0 and comes in a single page.
        fun contents(sortType: SortType, listSize: Int) = service.contentsInCategory(type.queryValue, 0, listSize,
            JrNaverPref.getAgeLimitValue(), sortType.queryValue, UIUtil.lockCharacterList(), typeList.queryValue)
        // Twenty items in RANDOM order make the recommended list.
        val recommend = contents(SortType.RANDOM, 20).flatMap(MediaContentsResponseHandler1<ContentResp, ContentResp>())
        val popular = contents(SortType.POPULAR, LIST_100).flatMap(MediaContentsResponseHandler2<ContentResp, ContentResp>())
        // Audio has no newest list; an empty ContentResp keeps the three-way zip emitting.
        val new = if (isAudio) Observable.just(ContentResp()) else
            contents(SortType.UPDATE, LIST_100).flatMap(MediaContentsResponseHandler3<ContentResp, ContentResp>())
        // The lists come in the order recommended, most played, newest, each starting with its own
        // Junie, and there is no next page.
        return Observable.zip(recommend, popular, new, Function3 { r: ContentResp, p: ContentResp, n: ContentResp -> Triple(r, p, n) })
            .request(id, compositeDisposable, onData, onFail) { (r, p, n) ->
                (withJunies(juniePicker, r.datas.typed(ApplyRecommendMovieListType)) +
                    withJunies(juniePicker, p.datas.typed(ApplyPopular100ListType)) +
                    withJunies(juniePicker, n.datas.typed(ApplyNew100ListType))) to null
            }
    }

    /** The play zone's touch-pang games (the service of the TOUCHPANG_SERVICE_NO setting), in one page. */
    fun reqTouchPangPang(
        compositeDisposable: CompositeDisposable,
        onData: (Long, List<ContentListable>?, Int?) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        val id = System.currentTimeMillis()
        // One page of up to 100 popular play contents, given without Junies or a listType and with
        // no next page.
        return JrServiceFactory.jrService.contentsInService(serviceNo = CampaignManager.touchPangServiceNumber, offset = 0,
            listSize = LIST_100, sortType = SortType.POPULAR.queryValue, lockServiceNo = UIUtil.lockCharacterList(),
            ageLimit = JrNaverPref.getAgeLimitValue(), listType = TypeList.INTERACTIVE_PLAY.queryValue)
            .flatMap(MediaContentsResponseHandler1<ContentResp, ContentResp>())
            .request(id, compositeDisposable, onData, onFail) { resp -> resp.datas.orEmpty() to null }
    }

    /**
     * The play zone's contents: the AR contents (typeList AR_CONTENT, the AR_SERVICE_NO service) or the
     * face songs (the MYFACESONG_SERVICE_NO service).
     */
    fun reqPlayZoneContents(
        compositeDisposable: CompositeDisposable,
        juniePicker: Junies.Picker,
        typeList: TypeList? = null,
        offset: Int = 0,
        junieCount: Int? = null,
        onData: (Long, List<ContentListable>?, Int?) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        val id = System.currentTimeMillis()
        val listSize = listSize(offset)
        // AR_CONTENT picks the AR service; any other typeList, null too, picks the face-song
        // service.
        val serviceNo = if (typeList == TypeList.AR_CONTENT) CampaignManager.arServiceNumber else CampaignManager.faceSongServiceNumber
        // Sorted by update; a null typeList is sent as a null list type.
        return JrServiceFactory.jrService.contentsInService(serviceNo, offset, listSize, SortType.UPDATE.queryValue,
            UIUtil.lockCharacterList(), null, JrNaverPref.getAgeLimitValue(), typeList?.queryValue)
            .flatMap(MediaContentsResponseHandler1<ContentResp, ContentResp>())
            .request(id, compositeDisposable, onData, onFail) { resp ->
                withJunies(juniePicker, resp.datas.orEmpty(), junieCount) to
                    nextOffset(offset, resp.datas?.size ?: 0, listSize, resp.totalCount)
            }
    }

    /** The play zone's characters (by default the play services), by name. */
    fun reqPlayZoneCharacter(
        juniePicker: Junies.Picker,
        typeList: TypeList? = null,
        offset: Int = 0,
        junieCount: Int? = null,
        compositeDisposable: CompositeDisposable,
        onData: (Long, List<ContentListable>?, Int?) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        val id = System.currentTimeMillis()
        val listSize = listSize(offset)
        // The PLAY category sorted by name; a null typeList asks for SERVICE_PLAY.
        return JrServiceFactory.jrService.characterInCategory(ServiceCategoryType.PLAY.queryValue, offset, listSize,
            JrNaverPref.getAgeLimitValue(), SortType.ABC.queryValue, UIUtil.lockCharacterList(),
            (typeList ?: TypeList.SERVICE_PLAY).queryValue)
            .flatMap(HomeMainRequestHelperReqServiceResponse1<ServiceResp, ServiceResp>())
            .request(id, compositeDisposable, onData, onFail) { resp ->
                withJunies(juniePicker, resp.datas.orEmpty(), junieCount) to
                    nextOffset(offset, resp.datas?.size ?: 0, listSize, resp.totalCount)
            }
    }

    /**
     * Sends the numbers of the most recently played contents, comma-joined; the handler decides
     * how the response is unwrapped.
     */
    private fun recommendCombine(handler: io.reactivex.functions.Function<Response<RecommendCombineResp>, out io.reactivex.ObservableSource<out RecommendCombineResp>>) =
        JrServiceFactory.jrService.recommendCombine(
            HistoryManager.getListOf(MediaContentData::class.java, 0, RECENT_CONTENTS_COUNT).joinToString(",") { it.contentId },
            JrNaverPref.getAgeLimitValue(), UIUtil.lockCharacterList())
            .flatMap(handler)

    /**
     * Recently played come first, then the recommended ones, each list starting with its own
     * Junie.
     */
    private fun recentsAndRecommends(juniePicker: Junies.Picker, resp: RecommendCombineResp): List<ContentListable> =
        withJunies(juniePicker, resp.recents.typed(ApplyRecentsListType)) +
            withJunies(juniePicker, resp.recommends.typed { it.listType = ListType.RECOMMEND })

    /** The recommend tab: recently played, recommended, most played and new contents, one list after the other. */
    fun reqRecommendCombine(
        juniePicker: Junies.Picker,
        compositeDisposable: CompositeDisposable,
        onData: (Long, List<ContentListable>?, Int?) -> Unit,
        onFail: (Long, Exception) -> Unit
    ): Long {
        val id = System.currentTimeMillis()
        // The home recommendation supplies the most played list and the newest list.
        val home = JrServiceFactory.jrService.recommendHome(JrNaverPref.getAgeLimitValue(), UIUtil.lockCharacterList())
            .flatMap(HomeMainRequestHelperReqRecommendCombineResponse3<RecommendHomeResp, RecommendHomeResp>())
        // Both calls must answer. The tab is then recents, recommended, most played and newest,
        // with no next page.
        return Observable.zip(recommendCombine(RecommendCombineResponseHandler1<RecommendCombineResp, RecommendCombineResp>()), home,
            BiFunction { c: RecommendCombineResp, h: RecommendHomeResp -> c to h })
            .request(id, compositeDisposable, onData, onFail) { (c, h) ->
                (recentsAndRecommends(juniePicker, c) +
                    withJunies(juniePicker, h.popularList.typed { it.listType = ListType.POPULAR }) +
                    withJunies(juniePicker, h.newList.typed { it.listType = ListType.NEW })) to null
            }
    }

    /** The recommend tab's first two lists again (recently played and recommended), on the main thread. */
    fun reqJuniesRecommendAndRecent(juniePicker: Junies.Picker): Observable<List<ContentListable>> =
        recommendCombine(JuniesRecommendAndRecentResponseHandler<RecommendCombineResp, RecommendCombineResp>())
            .subscribeOn(Schedulers.io())
            .map { recentsAndRecommends(juniePicker, it) }
            .observeOn(AndroidSchedulers.mainThread())
}
