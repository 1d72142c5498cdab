package com.nhncorp.jrapp.play

import android.media.MediaFormat
import android.os.Looper
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.gson.JsonParser
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.ui.PrismPlayerView
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.Duration

/**
 * A video by its id and inKey: the app fetches its play-info from the stub server, VideoPlayHelper
 * hands it to the shared player, which loads it through the loader the app's SDK init gives and plays
 * its HLS stream to the end; the default module's QoE and play-count listeners report it to the stub
 * server. Robolectric's MediaCodec shadow is the device's H.264 decoder.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON) // JrNaverApplication (and its SDK init) boots after the stub server is up
class VideoPlayHelperTest {
    @Test
    fun playsVideoByIdAndInKeyToTheEndAndReportsIt() {
        MediaCodecUtil.clearDecoderInfoCache()
        StubServer.start()
        StubServer.reset()
        val app = RuntimeEnvironment.getApplication()
        addPassThroughDecoder("avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC)

        val states = mutableListOf<Player.State>()
        val progress = mutableListOf<Long>()
        var ended = false
        var trackInfo = false
        val errors = mutableListOf<Exception>()
        val helper = VideoPlayHelper(PrismPlayerView(app), object : VideoPlayHelper.OnTrackInfoListener {
            override fun onTrackInfo() { trackInfo = true }
            override fun onSizeChanged(width: Int, height: Int, userClick: Boolean) {}
        }, { ended = true }, { errors += it })
        val focus = ActionQueue.request(app, 10)
        helper.addEventListener(focus)
        val recorder = object : EventListener {
            override fun onStateChanged(state: Player.State) { states += state }
            override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) { progress += position }
        }
        focus.player.addEventListener(recorder)

        val playInfo = JrServiceFactory.jrVideoService.getVideoPlayInfo("V100", "IN-KEY").blockingFirst().body()!!
        assertTrue(helper.play(playInfo, "V100", "IN-KEY"))
        helper.prepare(true)
        val deadline = System.currentTimeMillis() + 20_000
        while (!ended && errors.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }

        assertEquals(errors.joinToString(), Player.State.FINISHED, states.last())
        assertTrue(states.toString(), states.containsAll(listOf(Player.State.LOADING, Player.State.PLAYING)))
        assertTrue(ended && trackInfo && progress.isNotEmpty())
        val sdkPlayInfo = StubServer.requests.single { it.path == "/rmcnmv/rmcnmv/vod/play/v2.0/V100" }
        assertEquals(listOf("IN-KEY", "7"), listOf(sdkPlayInfo.query["key"], sdkPlayInfo.query["sid"]))
        assertTrue(StubServer.requests.any { it.path.endsWith("/seg0.ts") })
        // The shared player outlives the test: it lets go of its engine and listeners.
        helper.removeEventListener()
        focus.player.removeEventListener(recorder)
        focus.player.release()
        focus.release()
        // The QoE start report and one play count, once the play passed the count offset.
        val deadline2 = System.currentTimeMillis() + 5_000
        while (StubServer.requests.none { it.path == "/rmc/count" } && System.currentTimeMillis() < deadline2) Thread.sleep(20)
        val qoe = JsonParser.parseString(StubServer.requests.single { it.path == "/qoe/event" }.body).asJsonObject
        assertEquals(listOf("V100", "start"), listOf(qoe["vid"].asString, qoe["event"].asJsonObject["e"].asString))
        assertEquals("V100", JsonParser.parseString(StubServer.requests.single { it.path == "/rmc/count" }.body).asJsonObject["vid"].asString)
    }
}
