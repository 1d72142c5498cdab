package com.nhncorp.jrapp.screen.papago

import air.com.nhncorp.jrapp.R
import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.chibatching.kotpref.Kotpref
import com.naver.speech.clientapi.e
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import nl.komponents.kovenant.android.startKovenant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** A conversation turn: a Korean phrase heard by the recognizer is translated by the server, shown and spoken. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PapagoConversationActivityTest {
    @Test
    fun aHeardPhraseIsTranslatedShownAndSpoken() {
        val app: Application = RuntimeEnvironment.getApplication()
        appContext = app
        Kotpref.init(app)
        startKovenant()
        StubServer.start()
        StubServer.reset()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val played = mutableListOf<Any>() // what the players are given: the intro, then the spoken answer
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(100, 0) }
        val activity = Robolectric.buildActivity(PapagoConversationActivity::class.java).setup().get()

        Thread.sleep(600) // the microphone ignores taps in its first 500 ms
        // the microphone button passes its taps to its bars view
        val microphone = activity.findViewById<ViewGroup>(R.id.ssb_papago_conversation_replay_button)
        (0 until microphone.childCount).map(microphone::getChildAt).single { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        e.feedText("사과")
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (played.size == 2) break
            Thread.sleep(50)
        }

        val asked = StubServer.requests.single { it.path.endsWith("/papago/v1/translate") }
        assertEquals(listOf("ko", "en", "사과"), listOf(asked.query["source"], asked.query["target"], asked.query["text"]))
        assertEquals("apple", activity.findViewById<TextView>(R.id.conversation_papago_view).text.toString())
        assertEquals("apple", StubServer.requests.single { it.path.endsWith("/clova-voice/tts") }.query["text"])
        assertEquals(2, played.size)
    }
}
