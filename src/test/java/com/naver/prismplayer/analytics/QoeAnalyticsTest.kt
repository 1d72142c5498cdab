package com.naver.prismplayer.analytics

import android.app.Application
import com.google.gson.JsonParser
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.VodMediaSource
import com.naver.prismplayer.VodPlayInfoLoader
import com.naver.prismplayer.analytics.pcpt.PlayCountAnalytics
import com.naver.prismplayer.analytics.qoe.QoeAnalytics
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.playback.Player
import com.nhncorp.jrapp.api.StubServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The QoE and play-count listeners the default player module adds, driven by a play of a VOD loaded
 * from the stub server's play-info, send their reports to the URLs of that play-info.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QoeAnalyticsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        AppComponent.init(AppComponent(app, serviceId = 7))
        StubServer.start()
        StubServer.reset()
    }

    @After
    fun tearDown() = RxAndroidPlugins.reset()

    private fun awaitRequests(count: Int, path: String): List<StubServer.Request> {
        val deadline = System.currentTimeMillis() + 10_000
        while (StubServer.requests.count { it.path == path } < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return StubServer.requests.filter { it.path == path }
    }

    @Test
    fun playingSendsQoeAndPlayCountReports() {
        val media = VodPlayInfoLoader()
            .load(VodMediaSource("V100", inKey = "IN-KEY"), MediaLoader2.LoadParams())
            .blockingGet()
        val qoe = QoeAnalytics(app, param = 7, videoId = "V100")
        val count = PlayCountAnalytics(app, 7)
        val listeners = CompositeAnalyticsListener(listOf(qoe, count))

        val loading = EventSnippet2(Player.State.LOADING, media, durationMs = media.duration)
        listeners.onInit(loading)
        val playing = loading.copy(state = Player.State.PLAYING)
        listeners.onPlayerStateChanged(playing, Player.State.PLAYING, null)
        // Below the count offset (1.5 s) and the first QoE interval (1 s): nothing more is sent.
        fun at(ms: Long) = playing.copy(currentPositionMs = ms, mediaTimeMs = ms, watchingTimeMs = ms)
        listeners.onProgress(at(900))
        listeners.onProgress(at(2000))
        listeners.onProgress(at(3000))

        val start = JsonParser.parseString(awaitRequests(1, "/qoe/event").single().body).asJsonObject
        assertEquals("T-V100", start["tid"].asString)
        assertEquals(7, start["sid"].asInt)
        assertEquals("start", start["event"].asJsonObject["e"].asString)
        assertEquals(true, start["event"].asJsonObject["pa"].asBoolean)

        val interval = JsonParser.parseString(awaitRequests(1, "/qoe/interval").single().body).asJsonObject
        assertEquals("progress", interval["event"].asJsonObject["e"].asString)
        assertEquals(2000, interval["event"].asJsonObject["mt"].asInt)

        // One count per play, with the play-info's callback data flattened into it (numbers as numbers).
        val played = JsonParser.parseString(awaitRequests(1, "/rmc/count").single().body).asJsonObject
        assertEquals("V100", played["vid"].asString)
        assertEquals(7, played["sid"].asInt)
        assertEquals("jrapp", played["cp"].asString)
        assertEquals(3, played["age"].asJsonPrimitive.asNumber.toInt())
        Thread.sleep(200)
        assertEquals(3, StubServer.requests.count { it.path.startsWith("/qoe/") || it.path.startsWith("/rmc/") })
    }
}
