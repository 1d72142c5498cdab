/*
 * Full-screen parental lock shown in one of four modes, read from the launching intent. Timeout
 * mode shows an animated timeout layer and speaks a goodbye; its unlock button reveals the parent
 * unlock layer, and Back is ignored. The other modes show the unlock layer and a back button,
 * which closes the screen with RESULT_CANCELED. A LockScreenManager built lazily over the unlock
 * layer reports a successful unlock, and the callback then acts by mode: restart time limits, open
 * settings, or return RESULT_OK. While this screen is resumed the campaign timer is paused, and it
 * resumes when the screen pauses.
 */
package com.nhncorp.jrapp.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.data.ChildInfoData
import com.nhncorp.jrapp.etc.CampaignTimer
import com.nhncorp.jrapp.etc.LockScreenManager
import com.nhncorp.jrapp.etc.TtsPlayer
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.setting.SettingActivity
import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.ParentLockBinding

class LockScreenActivity : AbsJrActivity() {

    /**
     * Mode values passed under ARG_MODE_LOCK. The block and unblock modes only return RESULT_OK on
     * unlock; onCreate sends no screen code for them.
     */
    companion object {
        const val MODE_LOCK_TIMEOUT = 0
        const val MODE_LOCK_SETTING = 1
        const val MODE_LOCK_BLOCK_CONTENTS = 2
        const val MODE_LOCK_UNBLOCK_CONTENTS = 3

        const val ARG_MODE_LOCK = "mode_lock"

        const val ARG_CONTENT_TO_UNBLOCK = "unblock_content"
    }

    val TAG = LockScreenActivity::class.java.simpleName

    private var isPlaying: Boolean = false

    lateinit var viewBinding: ParentLockBinding

    override val soundReadyOnCreate: Boolean = true

    private val ttsHelper by lazy {
        TtsPlayer()
    }

    /**
     * Keeps MODE_LOCK_SETTING only when there is no intent; an intent without the extra gives
     * MODE_LOCK_TIMEOUT.
     */
    private var lockMode: Int = MODE_LOCK_SETTING
        get() {
            return field
        }

    /**
     * Created on first access, which is the show() call at the end of onCreate, after
     * setContentView, so the unlock layer can be found. The callback does nothing once finish()
     * has been called, so a repeated unlock cannot start SettingActivity or restart the time limit
     * twice.
     */
    private val lockManager by lazy {
        LockScreenManager(findViewById<View>(R.id.layer_unlock)) {
            if (!isActive()) return@LockScreenManager
            when (lockMode) {
                MODE_LOCK_TIMEOUT -> unlockAndFinish()
                MODE_LOCK_SETTING -> startActivity(
                    Intent(
                        this,
                        SettingActivity::class.java
                    )
                )
                MODE_LOCK_BLOCK_CONTENTS, MODE_LOCK_UNBLOCK_CONTENTS -> setResult(
                    Activity.RESULT_OK
                )
            }
            finish()
        }
    }

    /**
     * Includes hashCode() so that two instances get different names.
     */
    fun getName(): String {
        return "PARENT_LOCK#${hashCode()}"
    }

    fun hideSystemUI(view: View) {
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        view.systemUiVisibility = uiOptions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ParentLockBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        val decorView: View = getWindow().decorView
        hideSystemUI(decorView)

        overridePendingTransition(0, 0)

        // Also stores is_playing, which clearLimitSetting returns to the caller unchanged.
        intent?.let {
            lockMode = it.getIntExtra(ARG_MODE_LOCK, MODE_LOCK_TIMEOUT)
            isPlaying = it.getBooleanExtra("is_playing", false)
        }

        hideSystemUI()

        // Timeout mode hides the back button and unlock layer and shows the timeout layer; every
        // other mode does the reverse.
        val istimeoutmode = isTimeoutMode()

        findViewById<ImageView>(R.id.btn_back).visibility = if (istimeoutmode) View.GONE else View.VISIBLE
        findViewById<View>(R.id.layer_unlock).visibility = if (istimeoutmode) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layer_timeout).visibility = if (istimeoutmode) View.VISIBLE else View.GONE

        findViewById<ConstraintLayout>(R.id.layer_timeout).apply {
            if (visibility == View.VISIBLE) {
                findViewById<LottieAnimationView>(R.id.lottie_timeout).resumeAnimation()
            }
        }
        // Switch from the timeout screen to the parent unlock layer
        findViewById<LinearLayout>(R.id.btn_timeout_unlock).setOnClickListener {
            findViewById<View>(R.id.layer_unlock).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layer_timeout).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_timeout)?.pauseAnimation()
            ReportCode.CODE_TIMEOUT_UNLOCK.send()
            ScreenCode.SETTING_PARENT_LOCK.sendScreenCode()
        }
        // Only reachable outside timeout mode, because the back button is GONE there.
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            clearLimitSetting(it)
        }

        // Sends the screen code for the first visible layer. The timeout unlock button sends
        // SETTING_PARENT_LOCK later, when it swaps layers.
        when (lockMode) {
            MODE_LOCK_TIMEOUT -> {
                sayTTS()
                ScreenCode.SETTING_TIMEOUT.sendScreenCode()
            }
            MODE_LOCK_SETTING -> {
                ScreenCode.SETTING_PARENT_LOCK.sendScreenCode()
            }
        }

        lockManager.show()
    }

    override fun onDestroy() {
        ttsHelper.stop()
        super.onDestroy()
    }

    /**
     * Pausing this screen lets the campaign timer run again, and onResume stops it, so campaign
     * time is not counted while the lock is in front.
     */
    override fun onPause() {
        CampaignTimer.resumeTimer()
        super.onPause()
    }

    override fun onResume() {
        CampaignTimer.pauseTimer()
        super.onResume()
    }

    /**
     * The Lottie animation runs only while the timeout layer is visible. After the unlock button
     * hides that layer, restarting the activity does not resume the animation.
     */
    override fun onStart() {
        super.onStart()
        (findViewById<ConstraintLayout>(R.id.layer_timeout))?.visibility?.let {
            if (it == View.VISIBLE) findViewById<LottieAnimationView>(R.id.lottie_timeout).resumeAnimation()
        }
    }

    override fun onStop() {
        super.onStop()
        (findViewById<ConstraintLayout>(R.id.layer_timeout))?.visibility?.let {
            if (it == View.VISIBLE) findViewById<LottieAnimationView>(R.id.lottie_timeout).pauseAnimation()
        }
    }

    private fun sayTTS() {
        // Puts a leading space before the name, so an unset name leaves no double space in the
        // formatted string.
        val childname = if (ChildInfoData.isSetted) " ${ChildInfoData.namePrefed}" else ""
        ttsHelper.reqTTS(getResources().getString(R.string.lock_screen_say_goodbye, childname))
    }

    private fun isSettingMode(): Boolean {
        return lockMode == MODE_LOCK_SETTING
    }

    private fun isTimeoutMode(): Boolean {
        return lockMode == MODE_LOCK_TIMEOUT
    }

    private fun byTimeout(view: View) {
        when (lockMode) {
            MODE_LOCK_TIMEOUT -> unlockAndFinish()
            MODE_LOCK_SETTING -> startActivity(Intent(this, SettingActivity::class.java))
            MODE_LOCK_BLOCK_CONTENTS, MODE_LOCK_UNBLOCK_CONTENTS -> setResult(Activity.RESULT_OK)
        }
        finish()
    }

    /**
     * Sets the result before finish() so the caller receives RESULT_CANCELED and the original
     * is_playing flag.
     */
    private fun clearLimitSetting(view: View) {
        val rtn = Intent()
        rtn.putExtra("is_playing", isPlaying)
        setResult(Activity.RESULT_CANCELED, rtn)
        finish()

        ReportCode.CODE_PARENTLOCK_BACK.send()
    }

    /**
     * In timeout mode Back does nothing, so the timeout screen can only be left through the parent
     * unlock.
     */
    override fun onBackPressed() {
        if (isTimeoutMode()) return
        else super.onBackPressed()
    }

    /**
     * Clears and then restarts the time limit, so a fresh limit period begins, and restarts the
     * campaign timer only when CampaignManager says the campaign should start now.
     */
    private fun unlockAndFinish() {
        TimeLimitManager.clear()
        TimeLimitManager.restart()

        if (CampaignManager.isCampaignStartNow()) {
            CampaignManager.startCampaignTimer()
        }

        finish()
    }

    private fun isActive(): Boolean {
        return !isFinishing
    }

    /**
     * Hides the system bars again each time the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    /**
     * Calls findViewById again on every access, so each read returns a new list of the three
     * clickable views.
     */
    val buttons: List<View>
        get() = listOf<View>(
            findViewById<ImageView>(R.id.btn_back),
            findViewById<LinearLayout>(R.id.btn_timeout_unlock),
            findViewById<ImageView>(R.id.iv_lock_button)
        )
}
