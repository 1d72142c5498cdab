/*
 * Checks that AudioSourceLoader turns an audio id and partner key into one request to the stub
 * server, and turns the reply into an audio-only Media. setUp runs main-thread Rx work inline, so
 * blockingGet does not wait on a looper. It also registers an AppComponent with service id 7, then
 * starts and clears the stub server so requests holds only this test's call.
 */
package com.naver.prismplayer

import android.app.Application
import com.naver.prismplayer.playback.AppComponent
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

/** An audio source loads through the SDK's audio platform request into an audio-only Media. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioSourceLoaderTest {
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
    fun loadsAudioMediaFromManifest() {
        val media = AudioSourceLoader()
            .load(AudioSource("A200", "PARTNER-KEY"), MediaLoader2.LoadParams())
            .blockingGet()

        // single() fails unless exactly one request reached the server.
        val request = StubServer.requests.single()
        assertEquals("/player/audiopplayapiapp/play/app/audio/A200", request.path)
        assertEquals("PARTNER-KEY", request.headers["X-audiop-partner-key"])
        // HLS first, the progressive file kept as its backup.
        assertEquals(
            listOf("master.m3u8", "A200.m4a"),
            media.streams.map { it.uri.lastPathSegment }
        )
        assertTrue(media.streams.all { it.isAudioOnly })
        // The bitrate is divided by 1000 before it is compared with 128.
        assertEquals(128, media.streams[0].videoQuality.bitrate / 1000)
        assertEquals(185000L, media.duration)
        assertEquals("A200", media.metadata.contentsId)
        // The expected service id is 12, not the AppComponent's 7, so this value comes from the
        // server's reply.
        assertEquals(12, media.metadata.serviceId)
    }
}
