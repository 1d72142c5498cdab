/*
 * Each test fills the app's history and lock list, then calls a request helper whose onData
 * records the list and next offset it delivers. Trampoline schedulers make every request finish
 * before the helper returns, so the results can be checked on the next line. sections() turns the
 * recorded list into labels such as "J:RECENTS" or "POPULAR101" for comparison. The stub server's
 * recorded requests show the parameters each helper sent.
 */
package com.nhncorp.jrapp.data.request

import android.app.Application
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.ContentListable.ListType
import com.nhncorp.jrapp.data.JunieDummyData
import com.nhncorp.jrapp.data.Junies
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.NotiData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The home lists and notices as the stub server answers them: sections in order, Junies between them, no repeats. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeMainRequestHelperTest {
    /**
     * Null until onData runs; every later read uses !! on it.
     */
    private var result: List<ContentListable>? = null
    /**
     * Starts at -1 so that assertNull(next) proves onData was called and passed null, rather than
     * the field never being set.
     */
    private var next: Int? = -1

    @Before
    fun setUp() {
        appContext = RuntimeEnvironment.getApplication()
        Kotpref.init(appContext)
        Realm.init(appContext)
        // Realm is set up before HistoryManager.put below.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())
        StubServer.start()
        StubServer.reset()
        // toList() copies the list first, so the removal never walks the collection it changes.
        RestrictionManager.lockCharacterList().toList().forEach(RestrictionManager::remove)
        // With trampolines each helper call has already delivered to onData or onFail when it
        // returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Played lately: the moon story, then the counting song.
        HistoryManager.put(MediaContentData("301", "3").apply { characterNo = "3" })
        // The entry put last comes first: 301 then 101 gives "101,301" in the request below.
        HistoryManager.put(MediaContentData("101", "1").apply { characterNo = "1" })
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Keeps only the list and next offset; the leading Long is ignored.
     */
    private val onData: (Long, List<ContentListable>?, Int?) -> Unit = { _, datas, nextOffset -> result = datas; next = nextOffset }
    /**
     * Any reported failure is rethrown as an AssertionError instead of being recorded.
     */
    private val onFail: (Long, Exception) -> Unit = { _, e -> throw AssertionError(e) }

    /**
     * "J:" marks a JunieDummyData, followed by the list type and the contents number, else the
     * service number, else nothing. A Junie heading the recents becomes "J:RECENTS", and video 101
     * among them becomes "RECENTS101".
     */
    private fun sections() = result!!.map { (if (it is JunieDummyData) "J:" else "") + it.listType + (it.contentsNo ?: it.serviceNo ?: "") }

    @Test
    fun recommendTabAndCategoryCharactersAreFilledFromTheServer() {
        HomeMainRequestHelper.reqRecommendCombine(Junies.newPicker(), CompositeDisposable(), onData, onFail)
        // The history's contents numbers, newest first, go to the first recommend/combine request.
        assertEquals("101,301", StubServer.requests.first { it.path.endsWith("recommend/combine") }.query["contentsNoList"])
        val sections = sections()
        assertEquals(listOf("J:RECENTS", "RECENTS101", "RECENTS301", "J:RECOMMEND", "RECOMMEND102", "RECOMMEND201",
            "J:POPULAR", "POPULAR101", "POPULAR102", "POPULAR201", "POPULAR301", "POPULAR401"), sections.take(12))
        // Ten of each, the newest first; a Junie after every ten items of a list.
        assertEquals(10, sections.count { it.startsWith("POPULAR") })
        // drop(2) skips the recents' and recommend's Junies, leaving those of the later lists.
        assertEquals(listOf("J:POPULAR", "J:NEW"), sections.filter { it.startsWith("J:") }.drop(2))
        assertEquals(10, sections.count { it.startsWith("NEW") })
        // Null means no further page to request.
        assertNull(next)
        // Index 2 is "RECENTS301" in the order asserted above.
        assertTrue(result!![2] is MediaContentData && (result!![2] as MediaContentData).mediaType == 2)

        // The song category: its characters played lately come first, and are not repeated among the popular ones.
        HomeMainRequestHelper.reqService(Junies.newPicker(), JrNaverRequest.ServiceCategoryType.CHILDSHONG,
            JrNaverRequest.SortType.POPULAR, onData = onData, onFail = onFail, compositeDisposable = CompositeDisposable())
        // result now holds only the song category's answer; the earlier list was replaced by
        // onData.
        assertEquals(listOf("J:RECENTS", "RECENTS1"), sections())
        // last picks the request this call made, not one from an earlier call.
        assertEquals("001", StubServer.requests.last { it.path.endsWith("category/characters") }.query["categoryType"])
    }

    @Test
    fun aVideoNoticeGetsTheFirstContentOfItsLink() {
        var notices: List<NotiData>? = null
        // The callback has already run when reqNoti returns, so notices is set.
        NotiRequestHelper.reqNoti(CompositeDisposable()) { notices = it }
        // "101,102": the notice opens the counting song.
        assertEquals("101", (notices!!.single { it.type == NotiData.TYPE_VIDEO }.data as? MediaContentData)?.contentsNo)
    }
}
