/*
 * Exercises the search screen and the favorites list in a settings host against the stub server.
 * Before each test, the shared setup resets the app's singletons and the server's recorded
 * requests. waitFor advances the main looper until a condition holds, and titles lays a list out
 * to read its item titles. Results are checked both on screen and through the requests the server
 * recorded, and the like test chains the search and favorites fragments in one activity.
 */
package com.nhncorp.jrapp.screen.search

import air.com.nhncorp.jrapp.R
import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chibatching.kotpref.Kotpref
import com.naver.speech.clientapi.e
import com.nhn.android.login.NLoginActivity
import com.nhn.android.login.NLoginGlobalStatus
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.contens_ui.ContentListableViewHolder
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.screen.home.FavoriteSubFragment
import com.nhncorp.jrapp.screen.setting.SettingActivity
import io.realm.Realm
import nl.komponents.kovenant.android.startKovenant
import io.realm.RealmConfiguration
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Typed and spoken search list the server's results by kind (a refused microphone shows the conversation's message);
 * a found item liked shows in the favorites and is unliked there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchAndFavoritesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        appContext = app
        Kotpref.init(app)
        Realm.init(app)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())
        StubServer.start()
        StubServer.reset()
        // Clearing LikeManager keeps likes from an earlier test away from the favorites check.
        LikeManager.clear()
        // as the Application does: Kovenant's UI callbacks on the main thread
        startKovenant()
    }

    /**
     * Each round advances the main looper 50 ms, checks the condition, then sleeps 50 ms so work
     * on other threads can post back. After 100 rounds it returns without failing, leaving the
     * caller's assertions to report the timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun titles(list: RecyclerView): List<String> {
        // measure(0, 0) passes unspecified specs, and the 4000 by 1000 layout binds rows so
        // holders exist for the positions read below.
        list.measure(0, 0); list.layout(0, 0, 4000, 1000)
        // Rows whose holder is not a ContentListableViewHolder, or has no title text, are dropped
        // by mapNotNull, so the result can be shorter than itemCount.
        return (0 until list.adapter!!.itemCount).mapNotNull { (list.findViewHolderForAdapterPosition(it) as? ContentListableViewHolder)?.titleView?.text?.toString() }
    }

    /** The search screen in its host, as the app adds it (with a keyword, searched at once). */
    private fun openSearch(keyword: String? = null): FragmentActivity =
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().apply {
            supportFragmentManager.beginTransaction().add(R.id.frame, SearchFragment.newInstance(keyword), SearchFragment.TAG).commitNow()
        }

    @Test
    fun aTypedSearchListsTheResultsByKind() {
        val activity = openSearch()
        val input = activity.findViewById<EditText>(R.id.input_keyword_view)
        input.setText("song")
        // Sending IME_ACTION_SEARCH acts as the keyboard's search key and starts the combined
        // search for the typed text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.adapter!!.itemCount > 0 }

        assertEquals("song", StubServer.requests.single { it.path.endsWith("/v2/search/combine") }.query["q"])
        // The content heading counts the three results, while the audio heading is gone for this
        // keyword.
        assertEquals("3", activity.findViewById<TextView>(R.id.type_head_content_count_view).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.type_head_audio_view).visibility)
        assertEquals(listOf("Counting song", "Colour song", "Expired song"), titles(list))
    }

    @Test
    fun aSpokenSearchListsTheResultsByKind() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = openSearch()
        val layer = activity.findViewById<View>(R.id.layer_voice_search_view)
        activity.findViewById<View>(R.id.btn_voice_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, layer.visibility)
        e.feedText("moon story")
        // runOneTask runs just one posted task, so the partial-result view is read before later
        // posted tasks run.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals("moon", activity.findViewById<TextView>(R.id.voice_search_partialy_result_view).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.adapter!!.itemCount > 0 }

        // Once the spoken phrase is searched, the voice layer is hidden and the phrase is copied
        // into the text field.
        assertEquals(View.GONE, layer.visibility)
        assertEquals("moon story", activity.findViewById<EditText>(R.id.input_keyword_view).text.toString())
        assertEquals("moon story", StubServer.requests.single { it.path.endsWith("/v2/search/combine") }.query["q"])
        assertEquals("1", activity.findViewById<TextView>(R.id.type_head_audio_count_view).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.type_head_content_view).visibility)
        assertEquals(listOf("The moon story"), titles(list))
    }

    @Test
    fun aRefusedMicrophoneShowsTheConversationsMessage() {
        val activity = openSearch()
        activity.findViewById<View>(R.id.btn_voice_view).performClick()
        // The click did not open the voice layer; instead it asked for the permission, which the
        // shadow activity recorded.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // The denial is delivered by hand with the recorded request code, as the system would
        // after a refusal.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.conversation_search_mic_permission),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message_view).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layer_voice_search_view).visibility)
    }

    @Test
    fun aLikedItemIsInTheFavoritesAndIsUnlikedThere() {
        // A logged-in account and an accepted agreement are set up through the login library and
        // JrNaverPref before the screen opens.
        NLoginGlobalStatus.initialize(app)
        NLoginManager.setAccount("user", "2015-01-01")
        Robolectric.buildActivity(NLoginActivity::class.java).setup()
        JrNaverPref.isCheckedAgreement = true
        val activity = openSearch("moon")
        val found = activity.findViewById<RecyclerView>(R.id.recycler)
        waitFor { found.adapter!!.itemCount > 0 }
        // This call is made only for its layout, so the first row's holder exists for the click
        // below.
        titles(found)
        (found.findViewHolderForAdapterPosition(0) as ContentListableViewHolder).likeView!!.performClick()
        // The like counts as sent once any POST reaches the stub server.
        waitFor { StubServer.requests.any { it.method == "POST" } }

        val favorites = FavoriteSubFragment.newInstance()
        // replace removes the search fragment, so the R.id.recycler lookup below finds the
        // favorites list rather than the search results.
        activity.supportFragmentManager.beginTransaction().replace(R.id.frame, favorites, favorites.fragmentTag).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("The moon story"), titles(list))

        (list.findViewHolderForAdapterPosition(0) as ContentListableViewHolder).likeView!!.performClick()
        waitFor { StubServer.requests.any { it.method == "DELETE" } }
        // The list is asked to reload after the DELETE. The wait stops once /like/v1/category/
        // paths have been requested 10 or more times over the whole test.
        favorites.refreshList()
        waitFor { StubServer.requests.count { it.path.contains("/like/v1/category/") } >= 10 }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
