package com.nhncorp.jrapp.data.like

import android.app.Application
import com.nhn.android.login.NLoginActivity
import com.nhn.android.login.NLoginGlobalStatus
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.api.LocalServer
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
        LocalServer.start()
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
        LocalServer.routes["GET /JrNaverApp/like/v1/contents"] = 200 to """{"code":200,"guestToken":"g","timestamp":"1","contents":[
            {"contentsId":"101","reactions":[{"reactionType":"like","isReacted":true,"count":3}]},
            {"contentsId":"theme_7","reactions":[{"reactionType":"like","isReacted":false,"count":3}]}]}"""
        var loaded = false
        LikeManager.likes(listOf(video, theme), { loaded = true })
        assertTrue(loaded)
        assertTrue(LocalServer.requests.single().query!!.startsWith("contentsIds=JRNAVER[101,theme_7]&ts="))
        assertTrue(LikeManager.isLike(video))
        assertFalse(LikeManager.isLike(theme))

        // The server answers a repeated like with code 409 in the body, which counts as liked.
        LocalServer.routes["GET /JrNaverApp/like/v1/contents/theme_7"] = 200 to """{"code":200,"guestToken":"t7","timestamp":"1700"}"""
        LocalServer.routes["POST /JrNaverApp/like/v1/contents/theme_7"] = 200 to """{"code":409}"""
        var failed = false
        assertTrue(LikeManager.like(theme, { failed = true }))
        assertTrue(LikeManager.isLike(theme))
        val post = LocalServer.requests.last()
        assertEquals("POST", post.method)
        assertEquals("http://jr.naver.com/app.android", post.headers["Referer"])
        val body = JSONObject(post.body)
        assertEquals("theme", body.getString("categoryId"))
        assertEquals("t7", body.getString("guestToken"))
        assertEquals(1700L, body.getLong("timestamp"))
        assertFalse(failed)
    }
}
