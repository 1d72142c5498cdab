package com.naver.prismplayer.ui

import air.com.nhncorp.jrapp.binding.PlayVideoBinding
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.naver.prismplayer.AudioSource
import com.naver.prismplayer.AudioSourceLoader
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.playback.DefaultPlayer
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.ui.component.advertise.InnerTextBannerAdView
import com.naver.prismplayer.util.API_BASE_PROPERTY
import com.nhncorp.jrapp.common.JrAnimationPlayControlButton
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The app's video player layout (PlayVideoFragment's), inflated and bound to its [PrismPlayerView]
 * showing a player that plays a 3-second audio from a loopback server: the duration text reads the
 * media's length, and the controller's position text and seek bar thumb move with playback to its end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrismPlayerViewTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = when {
                path.endsWith("/audio/A3") ->
                    """{"result":{"progressive":{"url":"$base/media/A3.wav"},"ail":{"q":"128","du":30000,"sid":12}}}""".toByteArray()
                path == "/media/A3.wav" -> wav(240_000)
                else -> null
            }
            if (body == null) exchange.sendResponseHeaders(404, -1)
            else {
                exchange.responseHeaders.add("Content-Type", if (path.endsWith(".wav")) "audio/wav" else "application/json; charset=UTF-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        server.start()
        System.setProperty(API_BASE_PROPERTY, base)
        // the seek bar animates between its updates; here each animation ends at once
        ValueAnimator.setDurationScale(0f)
        AppComponent.init(AppComponent(app, 7, mediaLoader = AudioSourceLoader()))
    }

    @After
    fun tearDown() {
        System.clearProperty(API_BASE_PROPERTY)
        ValueAnimator.setDurationScale(1f)
        server.stop(0)
    }

    @Test
    fun layoutFollowsPlayback() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val binding = PlayVideoBinding.inflate(LayoutInflater.from(activity))
        activity.setContentView(binding.root)
        shadowOf(Looper.getMainLooper()).idle()
        val playerView = binding.playerView
        val player = DefaultPlayer(app)
        // as PlayVideoFragment binds them
        playerView.bindPlayer(player)
        val controls = binding.includedLayout
        listOf(controls.playControlButton, controls.currentPositionText, controls.durationText, controls.seekProgressBar)
            .forEach { playerView.registerView(it) }
        val seekBar = controls.seekProgressBar
        val startX = seekBar.thumbCenterX

        debug = { "${player.state}@${player.currentPosition}" }
        // loaded, not started: the layout follows a seek while paused, then playback to its end
        player.setSource(AudioSource("A3", "PARTNER-KEY"))
        runUntil { player.state == Player.State.PAUSED }
        player.seekTo(12_000)
        runFor(1500)

        assertEquals("0:30", controls.durationText.text.toString())
        assertEquals("0:12", controls.currentPositionText.text.toString())
        val midX = seekBar.thumbCenterX
        assertTrue("thumb $startX -> $midX", midX > startX && midX < seekBar.right)
        assertTrue(!controls.playControlButton.isSelected)

        player.play()
        runUntil { player.state == Player.State.FINISHED }
        runFor(1500)
        assertEquals("0:30", controls.currentPositionText.text.toString())
        assertTrue(seekBar.thumbCenterX > midX)
        playerView.releasePlayer()
        player.release()
    }

    @Test
    fun theSeekBarFollowsAKeyScrubAndSeeksThere() {
        val (binding, player) = loadedInTheAppLayout()
        val playerView = binding.playerView
        val controls = binding.includedLayout
        val seekBar = controls.seekProgressBar
        // seekable with the duration known; paused at 0:12
        player.seekTo(12_000)
        runFor(1500)
        val startX = seekBar.thumbCenterX

        // two right presses scrub 2 x 1/20 of 0:30 ahead: the played bar moves at once, and the
        // scrub is sought once the keys rest
        repeat(2) { seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        runFor(200)
        assertTrue("played bar $startX -> ${seekBar.thumbCenterX}", seekBar.thumbCenterX > startX)
        runFor(1500)
        assertEquals(15_000L, player.currentPosition)
        assertEquals("0:15", controls.currentPositionText.text.toString())
        playerView.releasePlayer()
        player.release()
    }

    @Test
    fun aPauseFromOutsideShowsThePausedButton() {
        val (binding, player) = loadedInTheAppLayout()
        val button = binding.includedLayout.playControlButton
        // paused from outside the button as soon as it plays, as on a loss of audio focus
        var paused = false
        player.addEventListener(object : EventListener {
            override fun onStateChanged(state: Player.State) {
                if (state == Player.State.PLAYING) { player.pause(); paused = true }
            }
        })
        debug = { "${player.state}@${player.currentPosition}" }
        player.play()
        runUntil { paused && player.state == Player.State.PAUSED }
        runFor(300)
        // the button shows the frame a tap on it would
        assertEquals(JrAnimationPlayControlButton.PlayType.PLAY, button.currentButtonState)
        binding.playerView.releasePlayer()
        player.release()
    }

    @Test
    fun anUnboundTextBannerNoLongerFollowsItsOldContext() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = InnerTextBannerAdView(activity)
        val old = UiContext(null)
        banner.bind(old)
        banner.unbind(old)
        banner.bind(UiContext(null))
        banner.visibility = View.VISIBLE
        old.playerState.value = Player.State.FINISHED
        old.streamType.value = PlaybackTheme.AD
        old.controllerVisible.value = true
        assertEquals(View.VISIBLE, banner.visibility)
    }

    /**
     * The app's player layout with its controls registered, as PlayVideoFragment binds them, showing a player with an
     * audio loaded. It is bound once loaded, so the duration is known and the bar seekable without playing: 30 s of
     * audio may play to its end before a pause after the first progress takes effect.
     */
    private fun loadedInTheAppLayout(): Pair<PlayVideoBinding, DefaultPlayer> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val binding = PlayVideoBinding.inflate(LayoutInflater.from(activity))
        activity.setContentView(binding.root)
        val player = DefaultPlayer(app)
        player.setSource(AudioSource("A3", "PARTNER-KEY"))
        runUntil { player.state == Player.State.PAUSED }
        binding.playerView.bindPlayer(player)
        val controls = binding.includedLayout
        listOf(controls.playControlButton, controls.currentPositionText, controls.durationText, controls.seekProgressBar)
            .forEach { binding.playerView.registerView(it) }
        return binding to player
    }

    private var debug: () -> String = { "" }

    private fun runFor(ms: Long) {
        repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }
    }

    private fun runUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertTrue(debug(), condition())
    }

    /** A mono 16-bit PCM WAV of [samples] samples at 8 kHz. */
    private fun wav(samples: Int): ByteArray {
        val data = samples * 2
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000)
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(data)
            repeat(samples) { putShort(((it % 64) * 64).toShort()) }
        }.array()
    }
}
