/*
 * Runs the conversation screen end to end under Robolectric. It first prepares the global context,
 * preferences, Kovenant, Realm, the stub server and the microphone permission, then adds the
 * fragment to a settings host. After the voice button is tapped and the phrase fed, there must be
 * exactly one dialog request, one speech request and one played voice file.
 */
package com.nhncorp.jrapp.screen.message

import air.com.nhncorp.jrapp.R
import android.Manifest
import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chibatching.kotpref.Kotpref
import com.naver.speech.clientapi.e
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.screen.setting.SettingActivity
import io.realm.Realm
import io.realm.RealmConfiguration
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

/** Junie's conversation: a spoken question goes to the conversation server, and its answer is shown and spoken. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationSearchFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aSpokenQuestionGetsTheServersAnswerShownAndSpoken() {
        appContext = app
        Kotpref.init(app)
        // the app's onTerminate (run at the end of a test with the real application) stops Kovenant
        startKovenant()
        Realm.init(app)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())
        StubServer.start()
        StubServer.reset()
        // Granting RECORD_AUDIO up front lets the voice button go straight on; without it the
        // button asks for the permission, as SearchAndFavoritesTest shows.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // the voice file of each answer the player is given
        val played = mutableListOf<Any>()
        // MediaInfo(100, 0) gives every clip a 100 ms length and no preparation delay, so a voice
        // can play out while the looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(100, 0) }
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val fragment = ConversationSearchFragment()
        // commitNow attaches the fragment synchronously, so its views exist for the lookup on the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(R.id.frame, fragment, fragment.fragmentTag).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerConversation)

        activity.findViewById<android.view.View>(R.id.stmtSearchVoice).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        e.feedText("hello Junie")
        val answer = "Hello! Shall we sing a song?"
        // Runs up to 100 rounds of 50 ms looper time and 50 ms real sleep, stopping as soon as the
        // first voice file reaches a player. If it times out, the loop just ends and the
        // assertions below report the failure.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (played.isNotEmpty()) break
            Thread.sleep(50)
        }

        assertEquals("hello Junie", StubServer.requests.single { it.path == "/jrndialog" }.query["query"])
        // Measuring and laying out creates the view holders; without it
        // findViewHolderForAdapterPosition(3) returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // the two greetings, the listen prompt, then the answer
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals(answer, list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.stmtAnswerText).text)
        assertEquals(answer, StubServer.requests.single { it.path.endsWith("/clova-voice/tts") }.query["text"])
        assertEquals(1, played.size)
    }
}
