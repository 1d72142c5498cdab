/*
 * Seeds the stub server with one blocked content and sets up an account through the login library.
 * It makes Rx run on the calling thread and loads the block list, then checks blockContent and
 * unblockContent against that list and the maximum-count flag. Recorded requests are cleared after
 * the list loads, so each test sees only the requests it causes.
 */
package com.nhncorp.jrapp.play

import android.app.Application
import com.nhn.android.login.NLoginActivity
import com.nhn.android.login.NLoginGlobalStatus
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.request.MaximumBlockedContentsException
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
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
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** The block list read from the server: blocked content is not blocked again, and at the maximum no block is sent until an unblock frees a slot. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockContentsManagerTest {
    @Before
    fun setUp() {
        // start gives the base URL that the raw POST below is sent to.
        val base = StubServer.start()
        StubServer.reset()
        // Content 101 is on the user's block list at the server.
        (URL("$base/JrNaverApp/jrnaver/v1/block/101").openConnection() as HttpURLConnection).apply { requestMethod = "POST" }.responseCode
        appContext = RuntimeEnvironment.getApplication()
        NLoginGlobalStatus.initialize(RuntimeEnvironment.getApplication())
        NLoginManager.setAccount("user", "2015-01-01")
        Robolectric.buildActivity(NLoginActivity::class.java).setup()
        // The requests run on the test thread, so each call has finished when it returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Under the trampoline schedulers this finishes at once, so the server's list with 101 is
        // in place before any test.
        BlockContentsManager.initBlockedContentsList()
        StubServer.requests.clear()
    }

    @After
    fun tearDown() {
        // Resets the scheduler hooks so later tests get the real Rx schedulers back.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun blockedContentIsNotBlockedAgain() {
        assertTrue(BlockContentsManager.isBlockedContent(MediaContentData(contentsNo = "101")))
        var error: Exception? = null
        // The success callback clears error, so a non-null error can only come from the failure
        // callback.
        BlockContentsManager.blockContent("101", { error = null }, { error = it })
        assertEquals("Already blocked contents", error?.message)
        // With the requests cleared in setUp, any POST here would be a block request sent by this
        // call.
        assertTrue(StubServer.requests.none { it.method == "POST" })
    }

    @Test
    fun atTheMaximumNothingIsSentUntilAnUnblockFreesASlot() {
        // Only the flag marks the maximum, with just 101 on the list. blockContent fails on it
        // before sending anything.
        BlockContentsManager.isMaxCountReached = true
        var error: Exception? = null
        BlockContentsManager.blockContent("202", {}, { error = it })
        assertTrue(error is MaximumBlockedContentsException)
        assertTrue(StubServer.requests.none { it.method == "POST" })

        var unblocked = false
        var blocked = false
        // The unblock completes before the next line and clears the maximum flag.
        BlockContentsManager.unblockContent("101", { unblocked = true })
        assertFalse(BlockContentsManager.isMaxCountReached)
        // With a slot free, blocking 202 now succeeds, and 202 takes 101's place on the list.
        BlockContentsManager.blockContent("202", { blocked = true })
        assertTrue(unblocked && blocked)
        assertFalse(BlockContentsManager.isBlockedContent(MediaContentData(contentsNo = "101")))
        assertTrue(BlockContentsManager.isBlockedContent(MediaContentData(contentsNo = "202")))
    }
}
