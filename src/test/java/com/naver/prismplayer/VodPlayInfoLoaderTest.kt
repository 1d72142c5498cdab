/*
 * Exercises the SDK's media loaders: VodPlayInfoLoader's request, parsed Media and failure paths,
 * PlayInfoResolvingLoader over a plain URL, and ConcatenatedMediaLoader with an empty part. It
 * also checks that toHttpUrl keeps encoded query values. setUp runs main-thread Rx work inline and
 * registers an AppComponent whose service id 7 appears as the sid query. It also resets the stub
 * server, so requests counts only the current test's calls.
 */
package com.naver.prismplayer

import android.app.Application
import android.net.Uri
import com.naver.prismplayer.api.toHttpUrl
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.player.quality.AutoVideoQuality
import com.nhncorp.jrapp.api.StubServer
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import com.naver.prismplayer.playback.ErrorType
import com.naver.prismplayer.playback.PrismPlayerException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A VOD source loads through the SDK's play-info request and parser into a Media with its streams. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodPlayInfoLoaderTest {
    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        AppComponent.init(AppComponent(RuntimeEnvironment.getApplication(), serviceId = 7))
        StubServer.start()
        StubServer.reset()
    }

    @After
    fun tearDown() = RxAndroidPlugins.reset()

    @Test
    fun loadsVodMediaFromPlayInfo() {
        val media = VodPlayInfoLoader()
            .load(VodMediaSource("V100", inKey = "IN-KEY"), MediaLoader2.LoadParams())
            .blockingGet()

        val request = StubServer.requests.single()
        // The content id becomes the last path segment, the inKey is sent as key, and the
        // AppComponent's service id 7 is sent as sid.
        assertEquals("/rmcnmv/rmcnmv/vod/play/v2.0/V100", request.path)
        assertEquals("IN-KEY", request.query["key"])
        assertEquals("7", request.query["sid"])
        // The adaptive stream first, then one stream per height, tallest first.
        assertEquals(
            listOf("master.m3u8", "index.m3u8", "index.m3u8"),
            media.streams.map { it.uri.lastPathSegment }
        )
        // The display names follow the same order as the URIs: the adaptive AUTO stream first,
        // then 720p before 360p.
        assertEquals(listOf("AUTO", "720p", "360p"), media.streams.map { it.videoQuality.displayName })
        assertTrue(media.streams.all { it.isHls })
        assertEquals(2, media.thumbnailStreams!!.size)
        assertEquals(30500L, media.duration)
        assertEquals("V100", media.metadata.masterVideoId)
        // The play-count offset of 500 ms is the one the count analytics compares watching time
        // against.
        assertEquals(500L, media.api!!.playCount!!.offset)
    }

    @Test
    fun failsOnPlayInfoErrorAndWithoutInKey() {
        // test().awaitDone collects the failure instead of throwing it as blockingGet would.
        // errors().single() then requires exactly one error.
        val error = VodPlayInfoLoader()
            .load(VodMediaSource("V404", inKey = "IN-KEY"), MediaLoader2.LoadParams())
            .test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS)
            .errors().single() as PrismPlayerException
        assertEquals(ErrorType.LOAD, error.type)
        assertTrue(error.message!!, error.message!!.contains("EXPIRED"))

        // No inKey and no InKeyLoader: fails before any request.
        VodPlayInfoLoader().load(VodMediaSource("V404"), MediaLoader2.LoadParams())
            .test().assertError(IllegalStateException::class.java)
        // The V404 request from the first half is the only one the server saw, which shows that
        // the inKey-less load failed without making a request.
        assertEquals(1, StubServer.requests.size)
    }

    @Test
    fun plainUrlSourcePassesThroughTheResolvingLoaderWithItsTitle() {
        val media = PlayInfoResolvingLoader(UriMediaLoader())
            .load(MediaSource("C1", "https://cdn.example/v/clip.mp4", "Clip"), MediaLoader2.LoadParams())
            .blockingGet()
        assertEquals(listOf("clip.mp4"), media.streams.map { it.uri.lastPathSegment })
        assertEquals("Clip", media.metadata.title)
    }

    @Test
    fun concatenatedMediaKeepsItsStreamsBesideAnEmptyOne() {
        // Each loader made here returns a Media with one HLS stream per resolution given. Calling
        // it with no arguments yields a Media with no streams.
        fun loaderOf(vararg resolutions: Int) = object : MediaLoader {
            override fun load() = Single.just(Media(resolutions.map {
                MediaStream(Uri.parse("https://cdn.example/$it.m3u8"), AutoVideoQuality("$it", it, "${it}p"))
            }))
        }
        // Concatenating the streams of 360 and 720 with the empty Media keeps 360 and 720, in that
        // order.
        val media = ConcatenatedMediaLoader(arrayOf(loaderOf(360, 720), loaderOf())).load().blockingGet()
        assertEquals(listOf(360, 720), media.streams.map { it.videoQuality.resolution })
    }

    @Test
    fun rebuiltUrlKeepsEncodedQueryValues() {
        // The token holds an encoded &, = and space. If rebuilding decoded them, the query would
        // split at the & and token would read back as just a.
        val url = "https://cdn.test/v/V100.mp4?token=a%26b%3Dc%20d&sid=7".toHttpUrl()
        // Both the URL's own string and a copy rebuilt through buildUpon() must keep the encoding.
        listOf(url.toString(), url.buildUpon().build().toString()).map(Uri::parse).forEach {
            assertEquals("a&b=c d", it.getQueryParameter("token"))
            assertEquals("7", it.getQueryParameter("sid"))
        }
    }
}
