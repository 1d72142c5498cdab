/*
 * Checks the parent lock, the settings switches and presets, and the pages reached from settings,
 * all through real activities and the stub server. setUp points Rx's io and main-thread schedulers
 * at the trampoline, so subscriptions run at once on the calling thread. tearDown stops the BGM,
 * clears the time limits and restores the Rx schedulers, since these singletons outlive a single
 * test. idle drains the main looper, optionally after moving its clock, and settings builds a
 * fresh settings host.
 */
package com.nhncorp.jrapp.screen.setting

import air.com.nhncorp.jrapp.R
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chibatching.kotpref.Kotpref
import com.google.android.material.textfield.TextInputEditText
import com.nhn.android.login.NLoginActivity
import com.nhn.android.login.NLoginGlobalStatus
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.ChildInfoData
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.screen.LockScreenActivity
import com.nhncorp.jrapp.screen.home.WebViewActivity
import io.realm.Realm
import io.realm.RealmConfiguration
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import java.util.Calendar
import java.util.Date

/** Parent lock, settings and their pages, run through the app's screens against a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        appContext = app
        Kotpref.init(app)
        Realm.init(app)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())
        StubServer.start()
        StubServer.reset()
        // With trampoline schedulers, work subscribed on io or on the main thread finishes inside
        // the call that starts it, so the assertions need no waiting.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // SoundEffectManager and TimeLimitManager keep state across tests; if they were not
        // stopped and cleared, a later test could start with a playing BGM or an active limit.
        SoundEffectManager.stopBgmPlayer()
        TimeLimitManager.clear()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * With the default 0, only tasks already due run; a larger value also moves the looper's clock
     * forward, firing work delayed up to that time.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun settings(): FragmentActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    @Test
    fun aWrongThenTheRightParentCodeOpensTheSettingsWhoseSwitchesFlipTheirPreferences() {
        // A 60-second clip keeps the BGM playing through the test's short idles, so the later
        // check sees it stopped by the switch rather than ended.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        SoundEffectManager.stopBgmPlayer() // the BGM of an app an earlier test started
        SoundEffectManager.createBgmPlayer(app)
        JrNaverPref.bgmEnabled = true
        SoundEffectManager.useBGM(true)
        assertTrue(SoundEffectManager.isPlayingBgmPlayer())
        val intent = Intent(app, LockScreenActivity::class.java).putExtra(LockScreenActivity.ARG_MODE_LOCK, 1)
        val lock = Robolectric.buildActivity(LockScreenActivity::class.java, intent).setup().get()
        val words = listOf("일", "이", "삼", "사", "오", "육", "칠", "팔", "구", "공")
        val pads = listOf(
            R.id.pad_1_view, R.id.pad_2_view, R.id.pad_3_view, R.id.pad_4_view, R.id.pad_5_view,
            R.id.pad_6_view, R.id.pad_7_view, R.id.pad_8_view, R.id.pad_9_view, R.id.pad_0_view
        )
        // The lock shows its code as words separated by ", ", and each word becomes its index in
        // words, which is also its index in pads. For example, "삼, 일, 칠" gives [2, 0, 6], meaning
        // pads 3, 1 and 7. A word missing from the list gives -1, and pads[-1] then throws.
        val code = lock.findViewById<TextView>(R.id.lock_numb_text_view).text.split(", ").map(words::indexOf)
        // Three different digits make the reversed code differ from the code, so the first entry
        // is always wrong.
        assertEquals(3, code.toSet().size)
        // Taps each pad in order, then advances the looper 300 ms so delayed results are
        // processed.
        val enter = { positions: List<Int> -> positions.forEach { lock.findViewById<View>(pads[it]).performClick() }; idle(300) }

        enter(code.reversed())
        assertNull(shadowOf(lock).nextStartedActivity)
        assertFalse(lock.isFinishing)
        assertEquals(app.getString(R.string.lock_screen_wrong_number_message),
            lock.findViewById<TextView>(R.id.toast_text_view).text.toString())

        enter(code)
        val started = shadowOf(lock).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, started.component?.className)
        assertTrue(lock.isFinishing)
        // The recorded intent is replayed into a real SettingActivity, as the system would start
        // it.
        val screen = Robolectric.buildActivity(SettingActivity::class.java, started).setup()
        val setting = screen.get()
        // The settings fragment is found by its "SETTING" tag and must be resumed, not just added.
        assertTrue(setting.supportFragmentManager.findFragmentByTag("SETTING")!!.isResumed)
        assertEquals(View.GONE, setting.findViewById<View>(R.id.dev_layout).visibility) // a release build

        // Each switch flips its preference, and the BGM stops with its own.
        mapOf(
            R.id.bgm_check_view to JrNaverPref::bgmEnabled, R.id.effect_check_view to JrNaverPref::effectSoundEnabled,
            R.id.data_check_view to JrNaverPref::mobileDataEnabled, R.id.notification_check_view to JrNaverPref::notificationEnabled
        ).forEach { (id, preference) ->
            val was = preference.get()
            // Each pass reads the preference, taps its switch and expects the inverse. Since
            // bgmEnabled was set true above, the BGM switch turns it false, which is why the BGM
            // is stopped afterwards.
            setting.findViewById<View>(id).performClick()
            assertEquals(!was, preference.get())
        }
        assertFalse(SoundEffectManager.isPlayingBgmPlayer())
        // The watch switch keeps the limit over a restart; it is saved as the screen leaves.
        setting.findViewById<View>(R.id.watch_check_view).performClick()
        // The watch switch's value is only checked after pause, the point at which the screen
        // saves it.
        screen.pause()
        assertTrue(JrNaverPref.alwaysOnLimitMode)
    }

    @Test
    fun theAgePresetChangesTheAgeTheListsAskForAndKeep() {
        // A content with mainAge and subAge 3 counts as restricted under the 5 preset and is free
        // again with no preset.
        val content = MediaContentData(contentsNo = "1").apply { mainAge = 3; subAge = 3 }
        val activity = settings()
        // RadioGroup.check fires the group's change listener, which writes the age limit read back
        // below.
        activity.findViewById<RadioGroup>(R.id.age_preset_group).check(R.id.age_preset_5_view)
        assertEquals(5, JrNaverPref.getAgeLimitValue())
        assertTrue(RestrictionManager.isRestricted(content))

        activity.findViewById<RadioGroup>(R.id.age_preset_group).check(R.id.age_preset_none_view)
        assertNull(JrNaverPref.getAgeLimitValue())
        assertFalse(RestrictionManager.isRestricted(content))
    }

    @Test
    fun theCountPresetLimitsThePlaysAndTappedAgainLiftsTheLimit() {
        val activity = settings()
        activity.findViewById<View>(R.id.count_tab_view).performClick()
        val one = activity.findViewById<RadioButton>(R.id.limit_preset_0_view)
        assertEquals("1편", one.text.toString())
        one.performClick()
        assertTrue(TimeLimitManager.isCountLimitMode())
        assertEquals(1, TimeLimitManager.setLimitCount)
        // One completed play reaches the limit of 1, so the time-out state is on.
        TimeLimitManager.playCompleteContents(60)
        assertTrue(TimeLimitManager.isTimeout())

        // Tapping the checked preset again clears the group, whose checked id becomes -1, and
        // turns limit mode off.
        one.performClick()
        assertFalse(TimeLimitManager.isLimitMode())
        assertEquals(-1, activity.findViewById<RadioGroup>(R.id.limit_preset_group).checkedRadioButtonId)
    }

    @Test
    fun childInfoIsSavedOnTheServerAndShown() {
        val input = Robolectric.buildActivity(ChildInputActivity::class.java).setup().get()
        // Calendar months are zero-based, hence MARCH. The time of day stays that of the run, and
        // the sent body is compared through getTime() in milliseconds.
        val birthday = Calendar.getInstance().apply { set(2020, Calendar.MARCH, 4) }.time
        input.findViewById<TextInputEditText>(R.id.name_input_view).setText("하늘")
        input.findViewById<RadioGroup>(R.id.gender_preset_view).check(R.id.gender_preset_female_view)
        // The birthday is put straight into the value view's tag, skipping the date picker; the
        // sent body shows the screen reads it from there.
        input.findViewById<TextView>(R.id.birthday_preset_value_view).tag = birthday
        input.findViewById<View>(R.id.child_btn_ok).performClick()
        idle()

        val sent = StubServer.requests.single { it.method == "PUT" }.body
        // The body is passed as the message so a failure prints it. The female preset is sent as
        // gender=2.
        assertTrue(sent, sent.contains("gender=2") && sent.contains("birthday=${birthday.time}"))
        assertTrue(input.isFinishing)
        assertEquals("하늘", ChildInfoData.namePrefed)

        val activity = settings()
        // A fresh settings host shows ChildInfoFragment, which must show the saved name, gender
        // and date.
        activity.supportFragmentManager.beginTransaction().add(R.id.frame, ChildInfoFragment.newInstance()).commitNow()
        assertEquals("하늘", activity.findViewById<TextView>(R.id.text_name_view).text.toString())
        assertEquals(app.getString(R.string.child_gender_female), activity.findViewById<TextView>(R.id.text_gender_view).text.toString())
        assertEquals("2020.03.04", activity.findViewById<TextView>(R.id.text_date_view).text.toString())
    }

    @Test
    fun aCharacterLockedInItsTabLeavesTheListsAndIsAskedForAsLocked() {
        // toList takes a copy first, so remove never runs while the returned collection itself is
        // iterated; the test then starts with no locked characters.
        RestrictionManager.lockCharacterList().toList().forEach(RestrictionManager::remove)
        val activity = Robolectric.buildActivity(LockCharacterActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.lock_tab_song_view).performClick()
        idle()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 2000)
        assertEquals(1, recycler.adapter!!.itemCount)

        // Tapping the only song row locks service 1 alone and sets RESULT_OK for the caller.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(RestrictionManager.isRestricted(ServiceData().apply { serviceNo = "1" }))
        assertFalse(RestrictionManager.isRestricted(ServiceData().apply { serviceNo = "2" }))
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)

        activity.findViewById<View>(R.id.lock_tab_locked_view).performClick()
        idle()
        // The locked tab asks the server for the locked services by number, here just "1".
        val locked = StubServer.requests.last { it.path.endsWith("/v1/character/list") }
        assertEquals("1", locked.query["serviceNoList"])
        assertEquals(1, recycler.adapter!!.itemCount)
    }

    @Test
    fun theLicencesPageShowsItsText() {
        val activity = settings()
        activity.findViewById<View>(R.id.opensource_view).performClick()
        idle()
        val text = activity.findViewById<TextView>(R.id.opensourceText).text.toString()
        // Both texts are trimmed, so leading or trailing whitespace in the page or the file does
        // not fail the comparison.
        assertEquals(app.assets.open("text/opensource.txt").bufferedReader().readText().trim(), text.trim())
    }

    @Test
    fun withoutTheThirdPartyAgreementItsPageOpensThenAParentReachesTheChildInputAndAChildIsRefused() {
        NLoginGlobalStatus.initialize(app)
        // A parent account born in 1980, with the third-party agreement unset, sends the
        // child-info tap to the agreement web page.
        NLoginManager.setAccount("parent", "1980-01-01")
        Robolectric.buildActivity(NLoginActivity::class.java).setup()
        JrNaverPref.isCheckedAgreement = false
        val activity = settings()
        activity.findViewById<View>(R.id.child_info_view).performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)

        val page = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        // The page's test view agrees, which posts to an agreement path and finishes with
        // RESULT_OK.
        page.findViewById<View>(R.id.dialog_test_view).performClick()
        idle()
        assertEquals("POST", StubServer.requests.last { "agreement" in it.path }.method)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)

        // Agreed, the parent's account goes on to the contract, and agreeing to it to the child's input.
        activity.findViewById<View>(R.id.child_info_view).performClick()
        idle()
        // With the agreement stored, the tap opens the contract, and its agree button starts
        // ChildInputActivity.
        activity.findViewById<View>(R.id.agreeButton).performClick()
        idle()
        assertEquals(ChildInputActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // A child's account (born in the last 13 years) is told to use a parent's.
        NLoginManager.setAccount("child", "${Calendar.getInstance().get(Calendar.YEAR) - 8}-01-01")
        // The login screen is rebuilt after the account changes, as at the start. An account born
        // 8 years ago then gets the invalid-parent dialog, and nothing is started.
        Robolectric.buildActivity(NLoginActivity::class.java).setup()
        activity.findViewById<View>(R.id.child_info_view).performClick()
        idle()
        assertEquals(app.getString(R.string.child_info_invalid_parent_id),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message_view).text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
