/*
 * Runs DefaultPlayer end to end against an in-process HttpServer on a free loopback port. The
 * server answers the audio-info request with JSON pointing at a generated WAV, and can fail the
 * WAV a set number of times. setUp points API_BASE_PROPERTY at the server and registers an
 * AppComponent that loads through AudioSourceLoader; tearDown clears the property and stops the
 * server. Recorder collects states, positions and errors, and playUntil drives the main looper
 * until one of the given states is reached. Two more tests cover how long subscribeUntilTerminate
 * lives and what cleared preferences read back.
 */
package com.naver.prismplayer.playback

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.naver.prismplayer.AudioSource
import com.naver.prismplayer.AudioSourceLoader
import com.naver.prismplayer.subscribeUntilTerminate
import com.naver.prismplayer.util.API_BASE_PROPERTY
import com.sun.net.httpserver.HttpServer
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The player loads an audio by its id through the SDK's audio loader from a loopback server and
 * plays it on ExoPlayer to its end. The audio is a half-second 8 kHz PCM WAV, which ExoPlayer
 * plays without a decoder (PCM bypass) into Robolectric's AudioTrack.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultPlayerTest {
    /**
     * Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * This counts how many WAV requests are still to be answered with 503 before the file is
     * served.
     */
    private var wavFailures = 0
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = when {
                // The du of 500 in this reply is the value player.duration reports in the first
                // test.
                path.endsWith("/audio/A1") ->
                    """{"result":{"progressive":{"url":"$base/media/A1.wav"},"ail":{"q":"128","du":500,"sid":12}}}""".toByteArray()
                // The post-decrement compares the old value. With wavFailures at 1, the first WAV
                // request sees 1 and fails while the counter drops to 0; the second sees 0 and
                // gets the file.
                path == "/media/A1.wav" && wavFailures-- <= 0 -> wav(4000)
                else -> null
            }
            // Unknown paths get 404 and a failed WAV gets 503. A length of -1 sends no body.
            if (body == null) exchange.sendResponseHeaders(if (path.endsWith(".wav")) 503 else 404, -1)
            else {
                exchange.responseHeaders.add("Content-Type", if (path.endsWith(".wav")) "audio/wav" else "application/json; charset=UTF-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        server.start()
        // The property points the SDK's API requests at this server's base URL.
        System.setProperty(API_BASE_PROPERTY, base)
        AppComponent.init(AppComponent(app, 7, mediaLoader = AudioSourceLoader()))
    }

    @After
    fun tearDown() {
        System.clearProperty(API_BASE_PROPERTY)
        server.stop(0)
    }

    private class Recorder : EventListener {
        val states = mutableListOf<Player.State>()
        val progress = mutableListOf<Long>()
        val errors = mutableListOf<PrismPlayerException>()
        override fun onStateChanged(state: Player.State) { states += state }
        override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) { progress += position }
        override fun onError(e: PrismPlayerException) { errors += e }
    }

    private fun DefaultPlayer.playUntil(recorder: Recorder, vararg ends: Player.State) {
        setSource(AudioSource("A1", "PARTNER-KEY"))
        play()
        val deadline = System.currentTimeMillis() + 20_000
        // The loop stops when the last recorded state is one of ends, or after 20 seconds. The
        // caller's later assertions show which of the two happened.
        while (recorder.states.lastOrNull() !in ends && System.currentTimeMillis() < deadline) {
            // idleFor advances the main looper's clock by 20 ms and runs what falls due. The real
            // sleep gives the player's own threads time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    @Test
    fun playsAudioByIdToTheEnd() {
        val recorder = Recorder()
        val player = DefaultPlayer(app).apply { addEventListener(recorder) }
        player.playUntil(recorder, Player.State.FINISHED, Player.State.ERROR)

        // If playback did not finish, the failure message lists each recorded error with its
        // cause.
        assertEquals(recorder.errors.joinToString { "$it <- ${it.cause}" }, Player.State.FINISHED, recorder.states.last())
        assertTrue(recorder.states.containsAll(listOf(Player.State.LOADING, Player.State.PLAYING)))
        assertTrue(recorder.progress.isNotEmpty())
        assertEquals(500L, player.duration)
        player.release()
    }

    @Test
    fun sourceErrorIsRetriedByRecoveryPolicy() {
        wavFailures = 1
        val recorder = Recorder()
        val player = DefaultPlayer(app).apply {
            addEventListener(recorder)
            // The WAV fails once with 503. The run only ends FINISHED with no error reported if
            // the restart policy recovers from that failure.
            attachInterceptor(ErrorInterceptorChain(RecoveryPolicy.restart(100)))
        }
        player.playUntil(recorder, Player.State.FINISHED, Player.State.ERROR)

        assertEquals(recorder.errors.joinToString { "$it <- ${it.cause}" }, Player.State.FINISHED, recorder.states.last())
        assertTrue(recorder.errors.isEmpty())
        player.release()
    }

    @Test
    fun speedChosenBeforeLoadingIsPlayed() {
        var written = 0
        // The listener adds up the bytes the player writes to Robolectric's AudioTrack.
        val counter = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> written += data.size }
        ShadowAudioTrack.addAudioDataListener(counter)
        val recorder = Recorder()
        // The speed of 200 is set before playUntil sets the source. The byte count below shows it
        // still applies to the loaded audio.
        val player = DefaultPlayer(app).apply { addEventListener(recorder); playbackSpeed = 200 }
        player.playUntil(recorder, Player.State.FINISHED, Player.State.ERROR)
        ShadowAudioTrack.removeAudioDataListener(counter)

        assertEquals(Player.State.FINISHED, recorder.states.last())
        // 4000 samples of 2 bytes at double speed come out as about 4000 bytes, not 8000.
        assertTrue("$written bytes", written in 1..6000)
        player.release()
    }

    @Test
    fun pendingLoadOutlivesARotationButNotTheLastActivity() {
        var disposed = false
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // The subscription is to a Single that never ends, so the only way it can be disposed is
        // through subscribeUntilTerminate's lifetime handling.
        Single.never<Unit>().doOnDispose { disposed = true }.subscribeUntilTerminate({}, {})
        activity.recreate()
        assertFalse(disposed)
        // Destroying the only activity, rather than recreating it, is what disposes the pending
        // subscription.
        activity.pause().stop().destroy()
        assertTrue(disposed)
    }

    @Test
    fun clearedPreferencesReadNothing() {
        val preferences = AppComponent.getInstance().preferences
        preferences.putString("playerGroup", "3")
        preferences.clear()
        // After clear(), a key that was put reads back as null.
        assertNull(preferences.getString("playerGroup"))
    }

    /** A mono 16-bit PCM WAV of [samples] samples at 8 kHz (a quiet saw). */
    private fun wav(samples: Int): ByteArray {
        // Each 16-bit mono sample takes 2 bytes, so 4000 samples give 8000 data bytes. At 8000 Hz
        // that is half a second, matching the du of 500.
        val data = samples * 2
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
            // plus the data.
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVE".toByteArray())
            // The fmt chunk holds 16 bytes: PCM format 1, one channel, 8000 Hz, and a byte rate of
            // 16000 (8000 samples of 2 bytes each).
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000)
            // Block align is 2 bytes per frame and each sample has 16 bits.
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(data)
            // The samples climb 0, 64, … up to 4032 and wrap every 64 samples, giving a
            // low-amplitude sawtooth.
            repeat(samples) { putShort(((it % 64) * 64).toShort()) }
        }.array()
    }
}
