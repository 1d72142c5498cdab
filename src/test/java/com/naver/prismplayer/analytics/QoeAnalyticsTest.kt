package com.naver.prismplayer.analytics

import android.app.Application
import android.net.Uri
import com.google.gson.JsonParser
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaEvent
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.UrlMediaSource
import com.naver.prismplayer.VodMediaSource
import com.naver.prismplayer.VodPlayInfoLoader
import com.naver.prismplayer.analytics.audio.AudioEventAnalytics
import com.naver.prismplayer.analytics.pcpt.PlayCountAnalytics
import com.naver.prismplayer.analytics.qoe.QoeAnalytics
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException
import com.nhncorp.jrapp.api.StubServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The QoE and play-count listeners the default player module adds send their reports to the URLs
 * of the stub server's play-info, as its QoE policy and count offset say (a played video sending
 * them through the module: VideoPlayHelperTest); so do the audio event log and the per-page
 * listeners of a concatenated media.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QoeAnalyticsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppComponent.init(AppComponent(app, serviceId = 7, mediaLoader = VodPlayInfoLoader()))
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

    private fun json(request: StubServer.Request) = JsonParser.parseString(request.body).asJsonObject

    /** Play count and the QoE intervals go by watching time: each once, when it passes its offset. */
    @Test
    fun playCountAndQoeIntervalFollowWatchingTime() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val media = VodPlayInfoLoader()
            .load(VodMediaSource("V100", inKey = "IN-KEY"), MediaLoader2.LoadParams())
            .blockingGet()
        val listeners = CompositeAnalyticsListener(listOf(QoeAnalytics(app, 7, "V100"), PlayCountAnalytics(app, 7)))

        val playing = EventSnippet2(Player.State.PLAYING, media, durationMs = media.duration)
        listeners.onInit(playing)
        fun at(ms: Long) = playing.copy(currentPositionMs = ms, mediaTimeMs = ms, watchingTimeMs = ms)
        // Below the count offset (0.5 s) and the first QoE interval (1 s): nothing is sent.
        listeners.onProgress(at(400))
        listeners.onProgress(at(2000))
        listeners.onProgress(at(3000))

        val interval = json(awaitRequests(1, "/qoe/interval").single())
        assertEquals("progress", interval["event"].asJsonObject["e"].asString)
        assertEquals(2000, interval["event"].asJsonObject["mt"].asInt)
        // One count per play, with the play-info's callback data flattened into it (numbers as numbers).
        val played = json(awaitRequests(1, "/rmc/count").single())
        assertEquals("V100", played["vid"].asString)
        assertEquals(7, played["sid"].asInt)
        assertEquals("jrapp", played["cp"].asString)
        assertEquals(3, played["age"].asInt)
        Thread.sleep(200)
        assertEquals(2, StubServer.requests.count { it.path.startsWith("/qoe/") || it.path.startsWith("/rmc/") })
    }

    /** A seek from page 0 into page 1 resets page 0's listener without reporting it played to the end. */
    @Test
    fun seekIntoTheNextPageDoesNotFinishThePage() {
        val pages = listOf(Media(emptyList(), duration = 10_000), Media(emptyList(), duration = 15_000))
        val whole = Media(emptyList(), duration = 25_000, concatenatedMedias = pages)
        val states = mutableListOf<Pair<Int, Player.State>>()
        val listener = ConcatenatedAnalyticsListener(app, whole) { _, page ->
            object : AnalyticsListener2 {
                override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player.State, exception: PrismPlayerException?) {
                    states += pages.indexOf(page) to state
                }
            }
        }
        val playing = EventSnippet2(Player.State.PLAYING, whole, durationMs = 25_000, currentPositionMs = 4_000)
        listener.onInit(playing)
        listener.onSeekStarted(playing, 12_000)
        listener.onSeekFinished(playing.copy(currentPositionMs = 12_000), 12_000)
        listener.onProgress(playing.copy(currentPositionMs = 12_500))

        assertEquals(listOf(1 to Player.State.LOADED, 1 to Player.State.PLAYING), states)
    }

    /**
     * Audio events carry the time they happened to the millisecond, and a possible skip still
     * unsettled when the next audio starts goes out as the first audio's STOP, under its ids.
     */
    @Test
    fun audioEventsGoOutTimedUnderTheirOwnAudio() {
        val url = Uri.parse(StubServer.start() + "/rmc/playlog")
        fun audio(id: String) = EventSnippet2(Player.State.PLAYING, Media(emptyList(), duration = 60_000,
            metadata = MediaMetadata(id), api = MediaApi(analyticsInfo = mapOf("AudioMediaApi@Event" to MediaApi.AnalyticsInfo(url)))))
        val listener = AudioEventAnalytics(app, experimentalSkipTracking = true)
        val first = audio("A1")
        listener.onInit(first)
        // Away from the whole second, so a fraction that repeats the seconds falls outside.
        while (System.currentTimeMillis() % 1000 !in 100..800) Thread.sleep(5)
        val before = System.currentTimeMillis()
        listener.onPlayerStateChanged(first.copy(currentPositionMs = 3_000), Player.State.PLAYING, null)
        val after = System.currentTimeMillis()
        // A URL source with no audio after it is only a possible skip.
        MediaEvent.post(MediaEvent.SourceChanged(UrlMediaSource("clip", "$url.mp4")))
        listener.onReset(first.copy(currentPositionMs = 5_000))
        listener.onInit(audio("A2"))

        val bodies = StubServer.requests.filter { it.path == "/rmc/playlog" }
            .map { json(it)["bodies"].asJsonArray[0].asJsonObject }
        val entries = bodies.map { body -> body["eventLog"].asJsonObject["entries"].asJsonArray.map { it.asJsonObject } }
        assertEquals(listOf("A1", "A1"), bodies.map { it["audioId"].asString })
        assertEquals(bodies[0]["transactionId"], bodies[1]["transactionId"])
        assertEquals(listOf(listOf("PLAY", "PLAYING"), listOf("STOP")), entries.map { e -> e.map { it["type"].asString } })
        assertEquals(2, entries[1][0]["sequence"].asInt)
        val playingAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(entries[0][1]["timestamp"].asString)!!.time
        assertTrue("$before <= $playingAt <= $after", playingAt in before..after)
    }
}
