/*
 * Base activity that adds three things to its screens: full-screen system bar control, a timed
 * in-layout toast, and a prompt that moves legacy likes over through a foreground migration
 * service. Migration begins in tryMigrateLike, either right after login via onLoggedInChanged and
 * onResume or when a subclass calls it. It then listens for the service's start and end
 * broadcasts, which show and then dismiss a blocking progress dialog. inStateSaved follows the
 * save-state lifecycle so that back presses are ignored once state is saved. The fragment-listener
 * callbacks are no-op defaults for subclasses to override.
 */
package com.nhncorp.jrapp.screen

import air.com.nhncorp.jrapp.R
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.common.ProgressDialog
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.SubListData
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.lagacy.LegacyMigrationLikeService
import com.nhncorp.jrapp.lagacy.LegacyMigrationService
import com.nhncorp.jrapp.report.ReportCode
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AbsJrActivity : AppCompatActivity(), AbsJrFragment.OnFragmentInteractionListener {
    /**
     * Set by onLoggedInChanged and read in onResume; nothing in this class clears it.
     */
    protected var loggedInChanaged = false
    /**
     * Non-null only while the migration service reports it is running; also blocks back presses.
     */
    private var inMigrationDialog: ProgressDialog? = null
    /**
     * True between onSaveInstanceState and the next onStart or onResume.
     */
    protected var inStateSaved = false
    private var mView: View? = null
    /**
     * The running toast coroutine, kept so a newer toast can cancel the older one's hide timer.
     */
    private var job: Job? = null
    private var migrateReceiver: BroadcastReceiver? = null


    open fun peekFragment(offset : Int = 0) : Fragment? {
        // The offset counts back from the top of the back stack: with 3 entries, offset 0 looks up
        // entry 2 (the top) and offset -1 looks up entry 1. Each entry's name is used as the
        // fragment tag.
        var findIndex = supportFragmentManager.backStackEntryCount + offset
        // An empty stack, or an offset that reaches past the bottom, gives null.
        if(findIndex > 0) {
            return supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(findIndex-1).name)
        }
        return null
    }



    override fun goToFavorite(reqLogin: Boolean): Boolean {
        return false

    }

    override fun onTimeout() {

    }

    override fun goToConversation() {


    }


    override fun onEnterTransitionEnd() {
    }

    override fun updateContentsList() {
    }

    override fun goToListSub(subListData : SubListData) : Boolean {
        return false
    }

    override fun onDestroyFragment() {
    }

    override fun goToSearch(keyword: String?) {
    }

    override fun goToSetting(skipParentCheck : Boolean) : Boolean {
        return false

    }

    override fun runContent(contentData: ContentListable, list: List<ContentListable>?, totalVideoCount: Int?) : Boolean {
        return false
    }



    fun onLoggedInChanged() {
        loggedInChanaged = true
    }


    fun hideSystemUI()
    {
        // Immersive sticky mode hides both the status and navigation bars and lays content out
        // behind them, so a swipe brings the bars back only for a moment.
        window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // hide status bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
    }

    /** The same full-screen flags as hideSystemUI, for screens that set them on focus. */
    fun hideSystemUI2() = hideSystemUI()

    /** Called on a screen that shows a conversation once it is loaded; screens without one ignore it. */
    open fun onConversationLoaded() {}

    fun showSystemNavigationUI()
    {
        // Same layout as hideSystemUI but without the hide-navigation flags, so only the status
        // bar stays hidden and the navigation bar shows.
        window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
    }

    private fun registMigrateReceiver() {
        // One receiver per activity, unregistered in onDestroy.
        if (migrateReceiver != null) return
        val iFilter = IntentFilter()
        iFilter.addAction(LegacyMigrationLikeService.ACTION_FOREGROUND_STARTED)
        iFilter.addAction(LegacyMigrationLikeService.ACTION_FOREGROUND_ENDED)
        // The receiver is stored through also before registration, so the early-return guard sees
        // it on the next call.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if(intent != null) {
                    when(intent.action) {
                        LegacyMigrationLikeService.ACTION_FOREGROUND_STARTED -> {
                            // A repeated start broadcast is ignored while a dialog already exists.
                            if(inMigrationDialog == null) {
                                inMigrationDialog = ProgressDialog(this@AbsJrActivity, false)
                                inMigrationDialog!!.setMessage("\uc774\uc804 \ubaa9\ub85d\uc744\n\uac00\uc838\uc624\uace0 \uc788\uc2b5\ub2c8\ub2e4")
                                inMigrationDialog!!.show()
                            }
                        }
                        LegacyMigrationLikeService.ACTION_FOREGROUND_ENDED -> {
                            inMigrationDialog?.dismiss()
                            inMigrationDialog = null
                            // Records when the migration ended and empties the cached likes, so
                            // the next reads come after the migration.
                            JrNaverPref.setLastMigrationEndMillis(System.currentTimeMillis())
                            LikeManager.clear()
                        }
                    }
                }
            }
        }.also { migrateReceiver = it }, iFilter)
    }

    /**
     * Returns true when it either restarted the service or showed the prompt, and false when it
     * did nothing. The checks run in order: login, a service already running, the prompt-seen
     * preference, then the legacy data lookup.
     */
    open fun tryMigrateLike() : Boolean {
        if(!NLoginManager.isLoggedIn()) {
            return false
        }

        // A migration already in the foreground is resumed: the receiver is attached again and the
        // start intent is sent once more.
        if(inMigrationLike()) {
            registMigrateReceiver()
            val intent = Intent(this, LegacyMigrationLikeService::class.java)
            intent.action = LegacyMigrationLikeService.ACTION_MIGRATE_LIKE
            startService(intent)
            return true
        }

        if((JrNaverPref.isMigrationPromptSeen())) {
            return false
        } else {
            val legacyLikes = LegacyMigrationService.JrClientMigrator.LegacyStorage.findLegacyLikes(this)
            // With no legacy likes to move, the prompt is marked as seen so this lookup is skipped
            // on later calls.
            if(legacyLikes == null) {
                JrNaverPref.setMigrationPromptSeen(true)
                return false
            } else {
                val messageDialog = MessageDialog(this)
                messageDialog.setMessage("\uc774\uc804\uc5d0 \uc88b\uc544\uc694\ud55c \ubaa9\ub85d\uc744\n\uac00\uc838\uc624\uc2dc\uaca0\uc2b5\ub2c8\uae4c?")
                messageDialog.setPositiveButton("\ud655\uc778") {
                    registMigrateReceiver()
                    val intent = Intent(this, LegacyMigrationLikeService::class.java)
                    intent.action = LegacyMigrationLikeService.ACTION_MIGRATE_LIKE
                    startService(intent)
                    ReportCode.CODE_MIGRATION_OK.send()
                }
                messageDialog.setNegativeButton("\ucde8\uc18c") {
                    ReportCode.CODE_MIGRATION_NO.send()
                }
                // Cancelling the dialog (back or outside tap) reports the same decline code as the
                // negative button.
                messageDialog.setOnCancelListener {
                    reportMigrationDeclined(it)
                }
                // Every way of closing the dialog runs the dismiss listener, so the prompt is
                // shown at most once however the user answers.
                messageDialog.setOnDismissListener {
                    markMigrationPromptSeen(it)
                }
                messageDialog.show()
                return true
            }
        }
    }


    fun inMigrationLike() : Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Looks at no more than 50 running services and counts a match only if it runs in the
        // foreground.
        val services = activityManager.getRunningServices(50)
        val myServiceClassName = LegacyMigrationLikeService::class.java.name

        return services.any {
            it.service.className == myServiceClassName && it.foreground
        }
    }

    private suspend fun startToastView(viewGroup : ViewGroup, bottomMarginDP : Float = 18f) {
        withContext(Dispatchers.Main) {
            try {
                // The cast fails if the parent's layout params carry no margins; the catch logs it
                // and leaves the view hidden.
                val layoutParams = viewGroup.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(
                    0,0,0, UIUtil.dp2px(
                        appContext,
                        bottomMarginDP
                    )
                )
                viewGroup.layoutParams = layoutParams
                viewGroup.visibility = View.VISIBLE
            } catch (e : Exception) {
                Logger.e("toast view visible exception")
            }
        }

        // Suspends for 3 seconds off the main thread. Cancelling the job during this wait skips
        // the hide step below.
        delay(3000)

        withContext(Dispatchers.Main) {
            try {
                viewGroup.visibility = View.GONE
            } catch (e : Exception) {
                Logger.e("toast view gone exception")
            }

        }

    }

    fun showToastView(toastMessage : String, bottomMarginDP : Float = 18f) {

        try {
            // Cancelling the previous job stops its pending hide, so a second toast shown 2 s
            // after the first stays up a full 3 s instead of vanishing after 1 s.
            job?.cancel()
        } catch (e : Exception) {
            Logger.e("job cancel exception")
        }

        // A layout without these views just gets no toast, because the null checks below skip both
        // the text and the show step.
        val toastView = findViewById<ViewGroup>(R.id.jrToastView)

        val toastText = toastView?.findViewById<TextView>(R.id.toast_text_view)

        if (toastText != null) {
            toastText.text = toastMessage
        }

        job = CoroutineScope(Dispatchers.IO).launch {
            if (toastView != null) {
                startToastView(
                    toastView, bottomMarginDP
                )
            }
        }
    }


    /**
     * Takes DialogInterface only to match the listener signature; the argument is unused.
     */
    private fun markMigrationPromptSeen(di : DialogInterface) {
        JrNaverPref.setMigrationPromptSeen(true)
    }

    private fun reportMigrationDeclined(di : DialogInterface) {
        ReportCode.CODE_MIGRATION_NO.send()
    }

    override fun onResume() {
        super.onResume()
        inStateSaved = false
        // Retries migration on each resume once a login change has been seen; repeated calls end
        // early when the prompt-seen preference is already set.
        if(loggedInChanaged) {
            if (NLoginManager.isLoggedIn()) {
                tryMigrateLike()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // The flag is set before super so onBackPressed stops acting as soon as state saving
        // starts.
        inStateSaved = true
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onStart() {
        super.onStart()
        inStateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        inStateSaved = true
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both onCreate overloads start background music only when the subclass opts in through
        // soundReadyOnCreate.
        if (soundReadyOnCreate) {
            SoundEffectManager.prepareAndPlayBgmPlayer()
        }
    }



    override fun onStop() {
        super.onStop()
        // The progress dialog is closed when the activity stops; a later start broadcast creates a
        // new one, because the receiver stays registered until onDestroy.
        if(inMigrationDialog != null) {
            inMigrationDialog!!.dismiss()
            inMigrationDialog = null
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        migrateReceiver?.let { unregisterReceiver(it) }
    }

    override fun onBackPressed() {
        // Back is swallowed while the migration dialog is up, and after state is saved, when a
        // back-stack pop would run after the save.
        if(inMigrationDialog != null || inStateSaved) {
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        if (soundReadyOnCreate) {
            SoundEffectManager.prepareAndPlayBgmPlayer()
        }
    }

    /**
     * Chosen by each subclass: whether onCreate should prepare and play the background music.
     */
    abstract val soundReadyOnCreate: Boolean
}
