package com.nhncorp.jrapp.screen.papago

import air.com.nhncorp.jrapp.R
import android.Manifest
import android.app.Application
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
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

/** Conversation turns: a Korean phrase heard by the recognizer is translated by the server into the chosen language, shown and spoken. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PapagoConversationActivityTest {
    @Test
    fun aHeardPhraseIsTranslatedIntoTheChosenLanguageShownAndSpoken() {
        val app: Application = RuntimeEnvironment.getApplication()
        appContext = app
        Kotpref.init(app)
        startKovenant()
        StubServer.start()
        StubServer.reset()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val played = mutableListOf<Any>() // what the players are given: the intro, then the spoken answers
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(100, 0) }
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        val activity = Robolectric.buildActivity(PapagoConversationActivity::class.java).setup().get()
        // With the sound on, the resumed screen shows no mute label, which would block the replay.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_papago_conversation_mute).visibility)
        // the microphone button passes its taps to its bars view
        val microphone = activity.findViewById<ViewGroup>(R.id.ssb_papago_conversation_replay_button)
        fun say(phrase: String) {
            val before = played.size
            Thread.sleep(600) // the microphone ignores taps within 500 ms of the last (or of the screen's start)
            (0 until microphone.childCount).map(microphone::getChildAt).single { it.hasOnClickListeners() }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            e.feedText(phrase)
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (played.size == before + 1) break
                Thread.sleep(50)
            }
        }

        // the language group's button that says the word
        val languages = activity.findViewById<RadioGroup>(R.id.lang_category_view)
        fun choose(word: Int) = (0 until languages.childCount).map(languages::getChildAt).single { (it as RadioButton).text.toString() == activity.getString(word) }.performClick()

        say("사과") // English, the screen's first language
        assertEquals("apple", activity.findViewById<TextView>(R.id.conversation_papago_view).text.toString())
        // Each language button of the group translates into its own language and speaks with its voice.
        choose(R.string.papago_lang_chinese)
        say("사과")
        assertEquals("苹果", activity.findViewById<TextView>(R.id.conversation_papago_view).text.toString())
        choose(R.string.papago_lang_japanese)
        say("사과")
        assertEquals("りんご", activity.findViewById<TextView>(R.id.conversation_papago_view).text.toString())

        val asked = StubServer.requests.filter { it.path.endsWith("/papago/v1/translate") }
        assertEquals(listOf("ko" to "사과"), asked.map { it.query["source"] to it.query["text"] }.distinct())
        assertEquals(listOf("en", "zh-CN", "ja"), asked.map { it.query["target"] })
        val spoken = StubServer.requests.filter { it.path.endsWith("/clova-voice/tts") }
        assertEquals(listOf("apple" to "clara", "苹果" to "meimei", "りんご" to "yuri"), spoken.map { it.query["text"] to it.query["speaker"] })
        assertEquals(4, played.size) // the intro, then the three answers
    }
}
