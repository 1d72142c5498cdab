package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.play.AudioPlayerManager
import com.nhncorp.jrapp.play.BackgroundPlayService
import com.nhncorp.jrapp.play.BlockContentsManager
import com.nhncorp.jrapp.play.addPassThroughDecoder
import com.nhncorp.jrapp.screen.LockScreenActivity
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The player screens as the app opens them from a home item on the stub server: a video plays to its
 * end and the next item of its list follows, skipping a blocked one, its quality box opens on the first
 * tap and closes on back, the parent's code blocks the playing video and unblocks it from the list, and
 * a limit of one play holds the next at the lock screen; an audio plays in the background service with its
 * notification and repeats.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON) // JrNaverApplication boots after the stub server is up
class PlayerScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MediaCodecUtil.clearDecoderInfoCache()
        StubServer.start()
        StubServer.reset()
        app
        RestrictionManager.lockCharacterList().toList().forEach(RestrictionManager::remove)
        TimeLimitManager.clear()
    }

    private var home: ActivityController<MainActivity>? = null
    private var service: ServiceController<BackgroundPlayService>? = null
    private val states = mutableListOf<Player.State>()
    private val recorder = object : EventListener {
        override fun onStateChanged(state: Player.State) { states += state }
    }

    @After
    fun tearDown() {
        // The screen and the shared player (static, made on the first claim) are let go of,
        // or the player would play on into the next test.
        // The player screens go first, while the home is still up.
        home?.get()?.supportFragmentManager?.run {
            listOf("PLAYER", PlayAudioFragment.TAG).forEach { tag -> findFragmentByTag(tag)?.let { beginTransaction().remove(it).commitNowAllowingStateLoss() } }
        }
        service?.destroy()
        home?.pause()?.stop()?.destroy()
        BlockContentsManager.initBlockedContentsList() // logged out: the block list is emptied
        repeat(10) { ActionQueue.currentFocus?.release() }
        ActionQueue.request(app, 0).run { player.removeEventListener(recorder); player.release(); release() }
        PlayVideoFragment.currContentData = MediaContentData()
        PlayVideoFragment.contentList = mutableListOf()
        PlayVideoFragment.isCompleted = false
        PlayVideoFragment.isStopped = false
        MediaCodecUtil.clearDecoderInfoCache()
        TimeLimitManager.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        throw AssertionError("not reached in time")
    }

    /** Starts the app to its home, then gives the player its decoders (the intro plays on the real ones). */
    private fun startHome(): MainActivity {
        home = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val activity = home!!.get()
        idle()
        activity.findViewById<ViewGroup>(R.id.tutorial_age_layout)?.getChildAt(0)?.performClick()
        idle()
        waitFor { activity.homeList().itemCount > 0 }
        JrNaverPref.setAllowMobileData(true) // the device is on mobile data
        addPassThroughDecoder("avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC)
        addPassThroughDecoder("aac.decoder", MediaFormat.MIMETYPE_AUDIO_AAC)
        MediaCodecUtil.clearDecoderInfoCache()
        return activity
    }

    private fun MainActivity.homeList() = findViewById<RecyclerView>(R.id.recycler_view).adapter as ContentsAdapter

    /** Taps the home item of content [no]. */
    private fun MainActivity.tap(no: String) {
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        val position = homeList().getDatas().indexOfFirst { (it as? MediaContentData)?.contentsNo == no }
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun videoInfoRequests() = StubServer.requests.filter { it.path.endsWith("video/info") }.map { it.query["contentsNo"] }

    private fun MainActivity.videoPlayer() = supportFragmentManager.findFragmentByTag("PLAYER") as PlayVideoFragment

    /** Taps 51120 on home: it plays to its end, and the player goes on to 51121. */
    private fun MainActivity.playOnToTheSecondItem(): PlayVideoFragment {
        tap("51120")
        val player = videoPlayer()
        waitFor { PlayVideoFragment.currContentData.contentsNo == "51121" && player.isPlaying() }
        return player
    }

    @Test(timeout = 90_000)
    fun aVideoFromHomePlaysToItsEndAndTheNextItemPlays() {
        val activity = startHome()
        val player = activity.playOnToTheSecondItem()
        assertEquals(listOf("51120", "51121"), videoInfoRequests())
        // Both went into the history the recents lists read, the latest first.
        assertEquals(listOf("51121", "51120"), HistoryManager.getListOf(MediaContentData::class.java, 0, 5).map { it.contentId })
        // The quality box opens on the first tap on its label, and the first back closes it, not the player.
        val box = player.requireView().findViewById<View>(R.id.resolutions_view)
        player.requireView().findViewById<View>(R.id.curr_resolution_view).performClick()
        assertEquals(View.VISIBLE, box.visibility)
        activity.onBackPressed()
        assertEquals(View.GONE, box.visibility)
        assertTrue(player.isAdded)
    }

    @Test(timeout = 90_000)
    fun aBlockedItemOfTheListIsSkipped() {
        val player = startHome().playOnToTheSecondItem()
        // The next item of the loaded list is blocked while 51121 is held (the server's lists leave out blocked ones).
        player.pausePlayer()
        var blocked = false
        BlockContentsManager.blockContent("51122", { blocked = true })
        waitFor { blocked }
        ActionQueue.currentFocus!!.player.play()
        waitFor { PlayVideoFragment.currContentData.contentsNo == "51123" && player.isPlaying() }
        assertEquals(listOf("51120", "51121", "51123"), videoInfoRequests())
    }

    @Test(timeout = 90_000)
    fun theParentsCodeBlocksThePlayingVideoAndUnblocksItFromTheList() {
        val activity = startHome()
        val player = activity.playOnToTheSecondItem()
        player.pausePlayer() // else the short video could end first on the test's clock
        // The block button asks for the parent's code (lock mode 2); with it the video is blocked and the next plays.
        player.requireView().findViewById<View>(R.id.btn_block).performClick()
        activity.passLock(LockScreenActivity.MODE_LOCK_BLOCK_CONTENTS)
        waitFor { PlayVideoFragment.currContentData.contentsNo == "51122" && player.isPlaying() }
        // A tap on the blocked item of the list asks for it too (mode 3): the item is unblocked and plays.
        val list = player.requireView().findViewById<RecyclerView>(R.id.recycler_relative_video)
        val position = PlayVideoFragment.contentList.indexOfFirst { it.contentsNo == "51121" }
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        activity.passLock(LockScreenActivity.MODE_LOCK_UNBLOCK_CONTENTS)
        waitFor { PlayVideoFragment.currContentData.contentsNo == "51121" && player.isPlaying() }
        assertEquals(listOf("POST 51121", "DELETE 51121"),
            StubServer.requests.filter { "/block/" in it.path }.map { "${it.method} ${it.path.substringAfterLast('/')}" })
    }

    /** The parent lock the player opened, in [mode], is passed with the parent's code. */
    private fun MainActivity.passLock(mode: Int) {
        val lock = shadowOf(this).nextStartedActivityForResult
        assertEquals(mode, lock.intent.getIntExtra(LockScreenActivity.ARG_MODE_LOCK, -1))
        shadowOf(this).receiveResult(lock.intent, Activity.RESULT_OK, null)
    }

    @Test(timeout = 90_000)
    fun theCountLimitHoldsTheNextItemAtTheLockScreen() {
        val activity = startHome()
        // The settings' preset of one play: a video counts once it has played its length in whole seconds.
        TimeLimitManager.start(false, 1, TimeUnit.MINUTES)
        activity.tap("51120")
        val player = activity.videoPlayer()
        // The app times the play on the wall clock, its ticks and the player on Robolectric's, which the player's
        // frame timing (a Choreographer) would otherwise run ahead: a second passes for the app before the first tick.
        ShadowChoreographer.setPaused(true)
        ActionQueue.currentFocus!!.player.addEventListener(recorder)
        waitFor { Player.State.PLAYING in states }
        Thread.sleep(1_100)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val lock = shadowOf(activity).nextStartedActivity
        assertEquals(LockScreenActivity::class.java.name, lock.component!!.className)
        assertEquals(LockScreenActivity.MODE_LOCK_TIMEOUT, lock.getIntExtra(LockScreenActivity.ARG_MODE_LOCK, -1))
        assertEquals(listOf("51120", "51121"), videoInfoRequests())
        idle()
        assertFalse(player.isPlaying())
    }

    @Test(timeout = 90_000)
    fun anAudioPlaysInTheBackgroundServiceWithItsNotificationAndRepeatsOneItem() {
        val activity = startHome()
        shadowOf(app).clearStartedServices()
        activity.tap("301")
        val screen = activity.supportFragmentManager.findFragmentByTag(PlayAudioFragment.TAG)!!
        screen.requireView().findViewById<View>(R.id.btn_order).performClick() // repeat one
        // The service Android starts for the app's request.
        service = Robolectric.buildService(BackgroundPlayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        AudioPlayerManager.playerFocus!!.player.addEventListener(recorder)
        waitFor { Player.State.PLAYING in states.dropWhile { it != Player.State.FINISHED } }
        assertEquals(1, StubServer.requests.count { it.path.endsWith("audio/info") })
        // What the app starts once the audio's info arrived is the service again.
        assertEquals(BackgroundPlayService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(app.getString(R.string.notification_message, app.getString(R.string.audio)),
            shadowOf(notification).contentText)
    }
}
