package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.SchemeActivity
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.lagacy.LegacyMigrationLikeService
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.data.JunieDummyData
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.screen.search.SearchFragment
import com.naver.prismplayer.playback.ActionQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.nhn.android.login.NLoginActivity
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.common.EventImageDialog
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.PapagoDownloadDialog
import com.nhncorp.jrapp.common.PapagoDownloadService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.Duration

/**
 * The app from its launcher on the stub server: intro, the first run's age question, the home lists,
 * a character page paging further, deep links (one to nothing), the event popup, favorites asking for login, the
 * papago download's storage check and what a destroyed home lets go of.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON) // JrNaverApplication boots after the stub server is up
class MainActivityTest {
    @Before
    fun setUp() {
        // A decoder another test registered stays in ExoPlayer's list and fails the intro video.
        MediaCodecUtil.clearDecoderInfoCache()
        StubServer.start()
        StubServer.reset()
        RuntimeEnvironment.getApplication()
        // The character locks are kept for the whole run (the store stand-in); another test may leave some.
        RestrictionManager.lockCharacterList().toList().forEach(RestrictionManager::remove)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    /** Lets the requests (on their own threads) answer, running what they post to the main thread. */
    private fun waitFor(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("not reached in time")
    }


    /** The intro plays on the player's own thread, a step each time the clock moves on; home comes at its end. */
    private fun MainActivity.waitForIntro() = waitFor { idle(); findViewById<View>(R.id.frame_splash_video) == null }

    /** Starts the launcher; on a first run the age question is answered with "all". */
    private fun startHome(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        activity.waitForIntro()
        activity.findViewById<ViewGroup>(R.id.tutorial_age_layout)?.getChildAt(0)?.performClick()
        idle()
        return activity
    }

    private fun MainActivity.homeList() = findViewById<RecyclerView>(R.id.recycler_view).adapter as ContentsAdapter

    @Test
    fun startsToTheHomeWithTheRecommendedLists() {
        val activity = startHome()
        waitFor { activity.homeList().itemCount > 0 }
        val home = activity.homeList()
        val contents = home.getDatas().filterIsInstance<MediaContentData>()
        // Nothing played yet: the recommended ones first, then the most played and the newest.
        assertEquals(listOf("102", "201", "101"), contents.take(3).map { it.contentsNo })
        assertTrue(home.getDatas().first() is JunieDummyData)
        assertTrue(StubServer.requests.any { it.path.endsWith("recommend/home") })
    }

    @Test
    fun aCharacterPageLoadsItsNextPageAtItsEnd() {
        val activity = startHome()
        activity.goToListSub(ServiceData().apply { serviceNo = "5"; serviceName = "Number friends"; serviceType = "CHARACTER" })
        idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ListSubFragment>().single()
        val list = page.getRecycler()!!
        waitFor { list.adapter!!.itemCount == 100 }
        list.scrollToPosition(99)
        idle()
        waitFor { list.adapter!!.itemCount == 130 }
        assertEquals("100", StubServer.requests.last { it.path.endsWith("character/contents") }.query["offset"])
    }

    @Test
    fun theEventPopupShowsOnceThenStaysSkipped() {
        JrNaverPref.setNeedTutorial(true) // a first run: intro, the age question, then home
        val loaded = CopyOnWriteArrayList<Any>() // the images Glide has finished
        Glide.init(RuntimeEnvironment.getApplication(), GlideBuilder().addGlobalRequestListener(object : RequestListener<Any> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>?, first: Boolean) = false
            override fun onResourceReady(resource: Any?, model: Any?, target: Target<Any>?, source: DataSource?, first: Boolean): Boolean {
                loaded += model!!
                return false
            }
        }))
        try {
            val image = StubServer.start() + "/static/image.png"
            val first = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
            // the event's image arrives while the child answers; home then shows the popup
            waitFor { image in loaded }
            first.waitForIntro()
            first.findViewById<ViewGroup>(R.id.tutorial_age_layout).getChildAt(0).performClick()
            idle()
            val popup = ShadowDialog.getLatestDialog() as EventImageDialog
            popup.findViewById<View>(R.id.blockButton).performClick()
            assertFalse(popup.isShowing)

            // the next start loads the event again, and skips it
            val before = loaded.count { it == image }
            Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
            waitFor { loaded.count { it == image } > before }
            idle()
            assertEquals(1, ShadowDialog.getShownDialogs().count { it is EventImageDialog })
        } finally {
            Glide.tearDown()
            JrNaverPref.skipEventSeq = 0
            JrNaverPref.skipEventTime = 0
        }
    }

    @Test
    fun loggedOutTheFavoritesAskForLogin() {
        JrNaverPref.isCheckedAgreement = false // the data agreement not known on this device yet
        val activity = startHome()
        activity.findViewById<View>(R.id.btn_favorite).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).clearNextStartedActivities()
        assertEquals(NLoginActivity::class.java.name, login.intent.component!!.className)
        assertTrue(activity.supportFragmentManager.fragments.none { it is FavoriteSubFragment })

        // signed in there, the child is asked next for the data agreement the server doesn't have yet
        NLoginManager.setAccount("user", "2015-01-01")
        val signIn = Robolectric.buildActivity(NLoginActivity::class.java, login.intent).setup().get()
        shadowOf(activity).receiveResult(login.intent, shadowOf(signIn).resultCode, null)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        NLoginManager.setAccount(null, null)
        NLoginManager.logout(activity, null)
    }

    @Test
    fun papagoDownloadNeedsStorageThenConfirmStartsIt() {
        PapagoKidsPref.clear() // nothing downloaded yet
        val activity = startHome()
        shadowOf(activity.application).clearStartedServices()
        val papago = ServiceData().apply { serviceName = "papago_kids" }
        fun confirm(): PapagoDownloadDialog {
            activity.goToListSub(papago)
            waitFor { (ShadowDialog.getLatestDialog() as? PapagoDownloadDialog)?.findViewById<View>(R.id.textView_download_dialog_positive)?.hasOnClickListeners() == true }
            val dialog = ShadowDialog.getLatestDialog() as PapagoDownloadDialog
            dialog.findViewById<View>(R.id.textView_download_dialog_positive).performClick()
            return dialog
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100)
        assertFalse(confirm().isShowing)
        idle()
        assertEquals(activity.getString(R.string.error_storage_not_enough),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message_view).text)
        assertNull(shadowOf(activity.application).nextStartedService)

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        assertTrue(confirm().isShowing)
        assertEquals(PapagoDownloadService::class.java.name, shadowOf(activity.application).nextStartedService.component!!.className)
        PapagoKidsPref.clear()
    }

    @Test
    fun aDeepLinkOpensItsCharacterPageAndOneToNothingSaysSo() {
        JrNaverPref.setNeedTutorial(false) // a returning child
        val link = Uri.parse("jrnaverphone://goto?type=character&id=1&version=1")
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()
        val forwarded = shadowOf(scheme.get()).nextStartedActivity
        assertTrue(scheme.get().isFinishing)

        val activity = startHome(forwarded)
        waitFor { activity.supportFragmentManager.fragments.any { it is ListSubFragment } }
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ListSubFragment>().single()
        assertEquals(page.fragmentTag, activity.getCurrentBackStackEntryName())
        assertEquals("1", StubServer.requests.first { it.path.endsWith("character/list") }.query["serviceNoList"])
        waitFor { page.getRecycler()!!.adapter!!.itemCount > 0 }

        // A link to a character nothing has reaches the open home (a version that is no number stops nothing):
        // the server finds none, and a popup says so.
        val unknown = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("jrnaverphone://goto?type=character&id=99&version=beta"))).setup()
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(unknown.get()).nextStartedActivity)
        waitFor { (ShadowDialog.getLatestDialog() as? MessageDialog)?.isShowing == true }
        assertEquals(activity.getString(R.string.main_no_content_popup_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message_view).text)
        assertEquals("99", StubServer.requests.last { it.path.endsWith("character/list") }.query["serviceNoList"])
    }

    @Test
    fun aHomeLetsGoOfItsOwnAtDestroyAndNotOfTheLiveOnes() {
        val activity = startHome()
        val effects = SoundEffectManager::class.java.getDeclaredField("effectPool").apply { isAccessible = true }
        val pool = effects.get(null)
        // A second home that is not the task root ends in onCreate; the sounds stay the live home's.
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN))
            .also { shadowOf(it.get()).setIsTaskRoot(false) }.create().destroy()
        assertTrue(pool != null && effects.get(null) === pool)

        // Signed in with the like migration running, the favorites wait for it: the home listens for it until destroyed.
        NLoginManager.setAccount("user", "2015-01-01")
        Robolectric.buildActivity(NLoginActivity::class.java).setup()
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(activity, LegacyMigrationLikeService::class.java)
            foreground = true
        }))
        val started = Intent(LegacyMigrationLikeService.ACTION_FOREGROUND_STARTED)
        try {
            assertTrue(!activity.goToFavorite(false) && shadowOf(activity.application).hasReceiverForIntent(started))
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity)
            assertFalse(shadowOf(activity.application).hasReceiverForIntent(started))
        } finally {
            NLoginManager.setAccount(null, null)
            NLoginManager.logout(activity, null)
        }
    }

    @Test
    fun aTypedSearchOpensAResultInThePlayer() {
        JrNaverPref.setAllowMobileData(true) // the device is on mobile data
        val activity = startHome()
        activity.goToSearch("song")
        idle()
        val search = activity.supportFragmentManager.findFragmentByTag(SearchFragment.TAG) as SearchFragment
        val list = search.getRecycler()!!
        // A tap within 500 ms (wall clock) of the one that opened the search is ignored by the app.
        waitFor { list.adapter!!.itemCount > 0 && !search.isBusy() }
        list.measure(0, 0); list.layout(0, 0, 4000, 1000)
        try {
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // "Colour song"
            idle()
            assertTrue(activity.supportFragmentManager.findFragmentByTag("PLAYER") is PlayVideoFragment)
            waitFor { StubServer.requests.any { it.path.endsWith("video/info") } }
            assertEquals("102", StubServer.requests.first { it.path.endsWith("video/info") }.query["contentsNo"])
        } finally {
            // the screen, the shared player and the player's statics are let go of, as PlayerScreensTest does
            activity.supportFragmentManager.run { findFragmentByTag("PLAYER")?.let { beginTransaction().remove(it).commitNowAllowingStateLoss() } }
            repeat(10) { ActionQueue.currentFocus?.release() }
            ActionQueue.request(activity.application, 0).run { player.release(); release() }
            PlayVideoFragment.currContentData = MediaContentData()
            PlayVideoFragment.contentList = mutableListOf()
            PlayVideoFragment.isCompleted = false
            PlayVideoFragment.isStopped = false
            JrNaverPref.setAllowMobileData(false)
        }
    }
}
