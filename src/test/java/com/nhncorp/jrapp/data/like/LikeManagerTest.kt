package com.nhncorp.jrapp.data.like

import android.app.Application
import com.nhn.android.login.NLoginActivity
import com.nhn.android.login.NLoginGlobalStatus
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ThemeData
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Likes: the states read from the like server, and a like sent with the token read before it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LikeManagerTest {
    private val video = MediaContentData(contentsNo = "101").apply { likePlatformCategoryId = CONTENT_CATEGORY_ID }
    private val theme = ThemeData("7")

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.reset()
        LikeManager.clear()
        NLoginGlobalStatus.initialize(RuntimeEnvironment.getApplication())
        NLoginManager.setAccount("user", "2015-01-01")
        Robolectric.buildActivity(NLoginActivity::class.java).setup()
        // The requests run on the test thread, so each call has finished when it returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun likesFillTheLikeStatesAndALikeSendsTheReadToken() {
        // A like goes out with the guest token and timestamp read just before it (the server refuses others).
        var failed = false
        assertTrue(LikeManager.like(video, { failed = true }))
        assertFalse(failed)
        val post = likeRequests().last()
        assertEquals("POST", post.method)
        assertEquals("http://jr.naver.com/app.android", post.headers["Referer"])
        assertEquals("videoContents", JSONObject(post.body).getString("categoryId"))

        LikeManager.clear()
        var loaded = false
        LikeManager.likes(listOf(video, theme), { loaded = true })
        assertTrue(loaded)
        assertEquals("JRNAVER[101,theme_7]", likeRequests().last().query["contentsIds"])
        assertTrue(LikeManager.isLike(video))
        assertFalse(LikeManager.isLike(theme))

        // Liked already on the server: the repeated like is answered with code 409, which counts as liked.
        LikeManager.clear()
        assertTrue(LikeManager.like(video, { failed = true }))
        assertTrue(LikeManager.isLike(video))
        assertFalse(failed)
    }

    /** The like server's requests (a list an earlier test left open may still ask the stub server for more). */
    private fun likeRequests() = StubServer.requests.filter { "/like/" in it.path }
}
