package com.nhncorp.jrapp.play

import android.media.MediaFormat
import android.os.Looper
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.etc.PlaybackPriority
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.Duration

/**
 * An audio content: the app asks the stub server for its audioId, AudioPlayerManager hands the id
 * to the shared player, which loads it through the app's SDK loader (the audio platform) and plays.
 * The stub's audio stream is its HLS video, so Robolectric's MediaCodec shadow is an H.264 decoder.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON) // JrNaverApplication (and its SDK init) boots after the stub server is up
class AudioPlayerManagerTest {
    @Test
    fun playsAudioByAudioId() {
        MediaCodecUtil.clearDecoderInfoCache()
        StubServer.start()
        StubServer.reset()
        val app = RuntimeEnvironment.getApplication()
        addPassThroughDecoder("avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC)
        val focus = ActionQueue.request(app, PlaybackPriority.PRIORITY_AUDIO_ONLY)
        AudioPlayerManager.playerFocus = focus
        val states = mutableListOf<Player.State>()
        val recorder = object : EventListener {
            override fun onStateChanged(state: Player.State) { states += state }
        }
        focus.player.addEventListener(recorder)

        AudioPlayerManager.playAudio(MediaContentData(contentsNo = "301", serviceNo = "3"))
        val deadline = System.currentTimeMillis() + 20_000
        while (states.lastOrNull() != Player.State.PLAYING && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }

        assertEquals(states.toString(), Player.State.PLAYING, states.last())
        val audio = StubServer.requests.single { it.path.endsWith("/audio/A200") && it.path.startsWith("/player/") }
        assertEquals("YOUR_PARTNER_KEY", audio.headers["X-audiop-partner-key"])
        AudioPlayerManager.close()
        focus.player.removeEventListener(recorder)
        focus.player.release()
        focus.release()
    }

    @Test
    fun nextAndPrevWaitForTheList() {
        StubServer.start()
        RuntimeEnvironment.getApplication()
        val track = MediaContentData(contentsNo = "301", serviceNo = "3")
        AudioPlayerManager.playAudio(track)
        // Tapped before the list response arrives: nothing to move to yet.
        AudioPlayerManager.next()
        AudioPlayerManager.prev()
        assertEquals(track, AudioPlayerManager.currContentData)
        AudioPlayerManager.close()
    }
}
