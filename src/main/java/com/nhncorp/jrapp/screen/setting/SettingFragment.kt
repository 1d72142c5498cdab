/*
 * Drives a settings screen: it loads stored preferences and the play-limit state into widgets,
 * then routes each toggle, preset, tab and link click to a handler. Most handlers write a
 * preference, play a touch sound and send a report code. View creation starts a child-info request
 * and pauses TimeLimitManager. onPause saves the watch setting every time and resumes the timer
 * only when the activity is finishing. The time and count tabs share four preset radio buttons,
 * whose labels and values come from resource arrays indexed by each button's tag. Child-info
 * navigation that is blocked by saved state is replayed in onStart.
 */
package com.nhncorp.jrapp.screen.setting

import com.nhncorp.jrapp.api.ServerHosts
import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.FragmentSettingBinding
import air.com.nhncorp.jrapp.res.ResourceIds
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.chibatching.kotpref.bulk
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding3.view.clicks
import com.nhn.android.login.NLoginManager
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.handleResponse
import com.nhncorp.jrapp.common.AnimatedCheckBox
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.ProgressDialog
import com.nhncorp.jrapp.common.ThirdPartyAgreementManager
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ChildInfoData
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.request.LockCharacterRequestHelper
import com.nhncorp.jrapp.data.request.PersonalInfoRequestHelper
import com.nhncorp.jrapp.data.resp.ResultResp
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.mobileConnected
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.networkRoaming
import com.nhncorp.jrapp.wifiConnected
import com.nhncorp.jrapp.play.BlockContentsManager
import com.nhncorp.jrapp.play.DdadoriManager
import com.nhncorp.jrapp.play.MySongManager
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.JrScreenFragment
import com.nhncorp.jrapp.screen.ar.ARDownloadManager
import com.nhncorp.jrapp.unlessRelease
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Pushes ChildInfoFragment, ContractFragment and OpensourceFragment into the shared frame. The
 * host activity gets RESULT_OK when the age preset or the lock character changes.
 */
class SettingFragment : JrScreenFragment() {

    /**
     * Assigned in onCreateView. The rest of the class reads its views through
     * requireView().findViewById instead.
     */
    private lateinit var viewBinding: FragmentSettingBinding
    /**
     * Set to true by the setting handlers and cleared again in onPause.
     */
    private var settingChanged = false

    /**
     * Id of the count-tab preset currently checked, or -1 when none is. Only the count tab
     * maintains it: there a second tap on the same preset cancels the limit, and the previous
     * button must be unchecked by hand.
     */
    private var presetCheckedId = -1

    /**
     * Owns the Rx click streams, the lock-count request and the song-deletion request. It is
     * disposed in onDestroyView, and RxJava disposes anything added to a disposed
     * CompositeDisposable at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * True when goToChildInfo was reached after the fragment state had been saved. onStart clears
     * it and retries the navigation.
     */
    private var childInfoInBG = false

    /**
     * Returns the four preset buttons in the order that matches indices 0 to 3 of the preset
     * resource arrays. They are looked up from the view on each call, so this must not run before
     * the view exists.
     */
    private fun getPresetViews(): List<RadioButton> = listOf(
        requireView().findViewById(ResourceIds.limit_preset_0_view),
        requireView().findViewById(ResourceIds.limit_preset_1_view),
        requireView().findViewById(ResourceIds.limit_preset_2_view),
        requireView().findViewById(ResourceIds.limit_preset_3_view)
    )

    /**
     * Inflates with the fragment's own layoutInflater rather than the passed one, and doesn't
     * attach to the container. It starts a child-info request whose result is not awaited here,
     * and pauses the play-limit timer while settings are open.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FragmentSettingBinding.inflate(layoutInflater).run {
            viewBinding = this
            PersonalInfoRequestHelper.reqChildInfo(compositeDisposable = compositeDisposable)
            TimeLimitManager.pause()
            viewBinding.root
        }

    override fun getName() = "SETTING"

    /**
     * Returns 13 clickable views of this screen to the base class. The limitation-policy link, the
     * lock-character row and the checkboxes are not among them.
     */
    override fun getButtons(): List<View> {
        return listOf(
            requireView().findViewById<View>(ResourceIds.to_login_view),
            requireView().findViewById<View>(ResourceIds.loggedin_id_view),
            requireView().findViewById<View>(ResourceIds.timer_cancel_view),
            requireView().findViewById<View>(ResourceIds.back_view),
            requireView().findViewById<View>(ResourceIds.notice_view),
            requireView().findViewById<View>(ResourceIds.help_view),
            requireView().findViewById<View>(ResourceIds.portal_policy_view),
            requireView().findViewById<View>(ResourceIds.service_policy_view),
            requireView().findViewById<View>(ResourceIds.operation_policy_view),
            requireView().findViewById<View>(ResourceIds.privacy_policy_view),
            requireView().findViewById<View>(ResourceIds.youth_policy_view),
            requireView().findViewById<View>(ResourceIds.opensource_view),
            requireView().findViewById<View>(ResourceIds.child_info_view)
        )
    }

    /**
     * Ends every subscription held in compositeDisposable, so their callbacks stop once the view
     * is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.dispose()
    }

    override fun onPause() {
        super.onPause()

        if (settingChanged) {
            settingChanged = false
        }

        // The timer paused in onCreateView restarts only when the whole activity is finishing. A
        // pause caused by another screen on top, such as the lock-character screen, leaves it
        // paused.
        if (activity?.isFinishing == true) {
            TimeLimitManager.resume()
        }
        // Saves the watch-management checkbox on every pause. This is the only place its value is
        // handed to TimeLimitManager.
        TimeLimitManager.saveSettings(
            requireView().findViewById<AnimatedCheckBox>(ResourceIds.watch_check_view).isChecked
        )
    }

    override fun onResume() {
        super.onResume()

        // Both refreshes run on every resume, so returning from the login, agreement or
        // lock-character screen shows the current state.
        checkLoginState()

        checkLockCharacter()
    }

    override fun onStart() {
        super.onStart()

        // Replays a child-info navigation that goToChildInfo postponed because the fragment state
        // had already been saved.
        if (childInfoInBG) {
            childInfoInBG = false
            goToChildInfo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenCode.SETTING()

        // throttleFirst on the main-thread scheduler lets the first click through and drops
        // further clicks for CLICK_INTERVAL_MILLISECONDS. A quick double tap therefore starts the
        // agreement check only once.
        compositeDisposable.add(
            requireView().findViewById<View>(ResourceIds.to_login_view).clicks()
                .throttleFirst(CLICK_INTERVAL_MILLISECONDS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onLoginClick(it) }
        )

        compositeDisposable.add(
            requireView().findViewById<View>(ResourceIds.loggedin_id_view).clicks()
                .throttleFirst(CLICK_INTERVAL_MILLISECONDS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onLoginIdClick(it) }
        )

        // Order matters: toggleWatchManagementSetting first selects the timer or count tab, and
        // the branch below reads that selection. With an active limit in count mode, the preset
        // whose value equals setLimitCount is checked and remembered. In timer mode the remaining
        // time replaces the presets. With no limit, or when getRemain() returns -1, the presets
        // are shown.
        TimeLimitManager.apply {
            toggleWatchManagementSetting(isTimeLimitMode())

            if (isLimitMode() && getRemain() != -1L) {
                if (requireView().findViewById<TextView>(ResourceIds.count_tab_view).isSelected) {
                    // Example: if setLimitCount equals the third array value, index 2 matches and
                    // the third preset button is checked and stored in presetCheckedId. If no
                    // value matches, nothing is checked and presetCheckedId stays -1.
                    resources.getIntArray(R.array.count_limit_preset).forEachIndexed { i, e ->
                        if (e == setLimitCount) {
                            getPresetViews()[i].also {
                                presetCheckedId = it.id
                                it.isChecked = true
                            }
                        }
                    }
                } else {
                    applyTimeLimitUI()
                }
            } else {
                toggleTimePresetView(true)
            }
        }

        requireView().findViewById<TextView>(ResourceIds.timer_tab_view).setOnClickListener { onTimerTabClick(it) }
        requireView().findViewById<TextView>(ResourceIds.count_tab_view).setOnClickListener { onCountTabClick(it) }

        // Each checkbox in this method is set with smooth off, so its stored state appears without
        // animation. Its listener is attached only afterwards, so loading stored values fires no
        // handler, sound or report.
        with(TimeLimitManager) {
            val watchCheckBox = requireView().findViewById<AnimatedCheckBox>(ResourceIds.watch_check_view)
            watchCheckBox.smooth = false
            watchCheckBox.isChecked = alwaysOnLimitMode()
            watchCheckBox.smooth = true
            watchCheckBox.setOnCheckedChangeListener { b, isChecked -> onWatchManagementChecked(b, isChecked) }

            // The same four buttons serve both tabs; checkedChangedPresetView tells the modes
            // apart by the selected tab.
            getPresetViews().forEach {
                it.setOnClickListener { view ->
                    onPresetClick(view)
                }
            }
        }

        requireView().findViewById<TextView>(ResourceIds.timer_cancel_view).setOnClickListener { onTimerCancelClick(it) }

        // Maps the stored agePreset 3, 5 or 7 to its button and any other value to none. The
        // listener is set after check(), so the initial selection isn't written back or reported.
        requireView().findViewById<RadioGroup>(ResourceIds.age_preset_group)
            .also {
                when (JrNaverPref.agePreset) {
                    3 -> it.check(R.id.age_preset_3_view)
                    5 -> it.check(R.id.age_preset_5_view)
                    7 -> it.check(R.id.age_preset_7_view)
                    else -> it.check(R.id.age_preset_none_view)
                }
            }
            .setOnCheckedChangeListener { radioGroup, resId -> onAgePresetChecked(radioGroup, resId) }

        requireView().findViewById<ImageView>(ResourceIds.back_view).setOnClickListener { onBackClick(it) }

        requireView().findViewById<AnimatedCheckBox>(ResourceIds.notification_check_view).apply {
            smooth = false
            isChecked = JrNaverPref.notificationEnabled
            smooth = true
            setOnCheckedChangeListener { b, isChecked -> onNotificationChecked(b, isChecked) }
        }
        compositeDisposable.add(
            requireView().findViewById<View>(ResourceIds.lock_char_view).clicks()
                .throttleFirst(CLICK_INTERVAL_MILLISECONDS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onLockCharacterClick(it) }
        )

        requireView().findViewById<AnimatedCheckBox>(ResourceIds.bgm_check_view).apply {
            smooth = false
            isChecked = JrNaverPref.bgmEnabled
            smooth = true
            setOnCheckedChangeListener { b, isChecked -> onBgmChecked(b, isChecked) }
        }
        requireView().findViewById<AnimatedCheckBox>(ResourceIds.effect_check_view).apply {
            smooth = false
            isChecked = JrNaverPref.effectSoundEnabled
            smooth = true
            setOnCheckedChangeListener { b, isChecked -> onSoundEffectChecked(b, isChecked) }
        }
        requireView().findViewById<AnimatedCheckBox>(ResourceIds.data_check_view).apply {
            smooth = false
            isChecked = JrNaverPref.mobileDataEnabled
            smooth = true
            setOnCheckedChangeListener { b, isChecked -> onDataChecked(b, isChecked) }
        }

        requireView().findViewById<TextView>(ResourceIds.clear_cache_view).setOnClickListener { onClearCacheClick(it) }
        requireView().findViewById<TextView>(ResourceIds.remove_papago_view).setOnClickListener { onRemovePapagoClick(it) }
        requireView().findViewById<TextView>(ResourceIds.unblock_all_contents_view)
            .setOnClickListener { onUnblockAllClick(it) }
        requireView().findViewById<TextView>(ResourceIds.delete_my_song_view)
            .setOnClickListener { onDeleteMyFaceSongsClick(it) }

        requireView().findViewById<TextView>(ResourceIds.delete_ar_data_view).setOnClickListener { onDeleteArDataClick(it) }
        requireView().findViewById<TextView>(ResourceIds.notice_view).setOnClickListener { onBlogClick(it) }
        requireView().findViewById<TextView>(ResourceIds.help_view).setOnClickListener { onHelpClick(it) }
        requireView().findViewById<TextView>(ResourceIds.portal_policy_view).setOnClickListener { onPolicyClick(it) }
        requireView().findViewById<TextView>(ResourceIds.service_policy_view)
            .setOnClickListener { onServicePolicyClick(it) }
        requireView().findViewById<TextView>(ResourceIds.operation_policy_view)
            .setOnClickListener { onOperationPolicyClick(it) }
        requireView().findViewById<TextView>(ResourceIds.privacy_policy_view)
            .setOnClickListener { onPrivacyPolicyClick(it) }
        requireView().findViewById<TextView>(ResourceIds.youth_policy_view).setOnClickListener { onYouthPolicyClick(it) }
        requireView().findViewById<TextView>(ResourceIds.limitation_policy_view)
            .setOnClickListener { onLimitationPolicyClick(it) }

        requireView().findViewById<TextView>(ResourceIds.opensource_view).setOnClickListener { onOpenSourceClick(it) }

        requireView().findViewById<ImageView>(ResourceIds.child_info_view).setOnClickListener { onChildInfoClick(it) }

        // The version label is a fixed literal; it isn't read from the package info.
        requireView().findViewById<TextView>(ResourceIds.version_view).text = "4.12.19"

        // Developer panel, shown only in non-release builds
        unlessRelease {
            requireView().findViewById<ConstraintLayout>(ResourceIds.dev_layout)
                .visibility = View.VISIBLE
            // 컨텐츠 버전 변경
            requireView().findViewById<Button>(ResourceIds.contents_version_button).setOnClickListener {
                // The field must hold a decimal integer. Integer.valueOf throws
                // NumberFormatException for empty or non-numeric text.
                val inputVersion = requireView().findViewById<EditText>(ResourceIds.contents_version_edit).text.toString()
                PapagoKidsPref.contentsVersion = Integer.valueOf(inputVersion)
                Toast.makeText(
                    activity,
                    getString(R.string.contents_version_change, inputVersion),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

            requireView().findViewById<Button>(ResourceIds.write_dump_button).setOnClickListener {
                // The size is read in MB. The progress label is shown while writeDumpFile runs on
                // a background task and is hidden in the success handler, which is the only
                // handler attached here.
                val size = requireView().findViewById<EditText>(ResourceIds.dump_size_edit).text.toString().toInt()

                requireView().findViewById<TextView>(ResourceIds.write_size_view).visibility = View.VISIBLE
                writeDumpFile(size).successUi {
                    requireView().findViewById<TextView>(ResourceIds.write_size_view).visibility = View.GONE
                    Toast.makeText(activity, "파일 작성 완료(${size} MB)", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            requireView().findViewById<Button>(ResourceIds.delete_dump_button).setOnClickListener {
                // The delete runs off the main thread. File.delete reports a missing file by
                // returning false rather than throwing, so that case also ends in the success
                // toast.
                task<Unit> {
                    File(appContext.cacheDir, "dump_file").delete()
                }.successUi {
                    Toast.makeText(activity, "파일 삭제 완료", Toast.LENGTH_SHORT).show()
                }.failUi {
                    Toast.makeText(activity, "실패", Toast.LENGTH_SHORT).show()
                }
            }

            // Labels the current server. Any serverType other than the three known names shows the
            // prefix alone.
            val serverName = when (JrNaverPref.serverType) {
                "real" -> getString(R.string.dev_real)
                "stg" -> getString(R.string.dev_stg)
                "dev" -> getString(R.string.dev_dev)
                else -> ""
            }
            requireView().findViewById<TextView>(ResourceIds.dev_server_view).text =
                getString(R.string.dev_server) + serverName

            requireView().findViewById<Button>(ResourceIds.server_real_button).setOnClickListener {
                // The choice is written through a bulk edit, then killApp ends the app's
                // processes. The new server therefore only applies after the app is started again.
                JrNaverPref.bulk { serverType = "real" }
                killApp()
            }

            requireView().findViewById<Button>(ResourceIds.server_stg_button).setOnClickListener {
                JrNaverPref.bulk { serverType = "stg" }
                killApp()
            }

            requireView().findViewById<Button>(ResourceIds.server_dev_button).setOnClickListener {
                JrNaverPref.bulk { serverType = "dev" }
                killApp()
            }

            requireView().findViewById<Button>(ResourceIds.timer_10_sec_button).setOnClickListener {
                // clear() first drops any running limit so the new start replaces it.
                // applyTimeLimitUI then draws the countdown, but only if the timer tab is
                // selected.
                TimeLimitManager.clear()
                TimeLimitManager.startForDebug(true, 10, TimeUnit.SECONDS)
                applyTimeLimitUI()
            }

            requireView().findViewById<Button>(ResourceIds.timer_1_min_button).setOnClickListener {
                TimeLimitManager.clear()
                TimeLimitManager.start(true, 1, TimeUnit.MINUTES)
                applyTimeLimitUI()
            }

            requireView().findViewById<Button>(ResourceIds.timer_5_min_button).setOnClickListener {
                TimeLimitManager.clear()
                TimeLimitManager.start(true, 5, TimeUnit.MINUTES)
                applyTimeLimitUI()
            }

            // Shows the current test value for editing. The button parses it with toInt, stores it
            // and then applies it.
            requireView().findViewById<TextInputEditText>(ResourceIds.my_song_value_edit)
                .setText(MySongManager.getTestValue().toString(), TextView.BufferType.EDITABLE)

            requireView().findViewById<Button>(ResourceIds.my_song_value_button).setOnClickListener {
                val value = requireView().findViewById<TextInputEditText>(ResourceIds.my_song_value_edit)
                    .text.toString().toInt()
                MySongManager.setTestValue(value)
                MySongManager.applyTestValue()
            }

            requireView().findViewById<AnimatedCheckBox>(ResourceIds.dev_option_check_view).isChecked =
                JrNaverPref.devOptionEnabled
            requireView().findViewById<AnimatedCheckBox>(ResourceIds.dev_option_check_view)
                .setOnCheckedChangeListener { _, isChecked -> JrNaverPref.devOptionEnabled = isChecked }

            requireView().findViewById<Button>(ResourceIds.network_status_button).setOnClickListener {
                // Shows nothing unless isActive is true.
                if (!isActive) return@setOnClickListener

                val networkMsg = "현재 네트워크 상태입니다.\n" +
                    "Network Connected : ${networkConnected}\n" +
                    "Wi-Fi Connected : ${wifiConnected}\n" +
                    "Mobile Connected : ${mobileConnected}\n" +
                    "Roaming : ${networkRoaming}"

                MessageDialog(requireActivity()).apply {
                    setMessage(networkMsg)
                    setPositiveButton(getString(R.string.confirm)) {}
                    show()
                }
            }

            requireView().findViewById<Button>(ResourceIds.my_song_list_button).setOnClickListener {
                if (!isActive) return@setOnClickListener

                // Lists each stored song on its own line, or a placeholder line when the list is
                // null or empty.
                val sb = StringBuilder()
                sb.append("주인공 동요 ServiceNo : ${MySongManager.getServiceNo()}\n")
                sb.append("내 주인공 동요 리스트\n")

                val list = JrNaverPref.mySongList
                if (list.isNullOrEmpty()) sb.append("- 없음 -")
                else list.forEach { sb.append("$it\n") }

                MessageDialog(requireActivity()).apply {
                    setMessage(sb.toString())
                    setPositiveButton(getString(R.string.confirm)) {}
                    show()
                }
            }

            requireView().findViewById<TextView>(ResourceIds.ar_version_view).text =
                getString(R.string.dev_ar_content_version_format, ARDownloadManager.arContentVersion)
            // The edit field shows only what follows the v1.0. prefix, and the button rebuilds the
            // full value: entering 7 stores v1.0.7. A null text falls back to v1.0.1, while an
            // empty text stores the bare prefix.
            requireView().findViewById<TextInputEditText>(ResourceIds.ar_version_edit)
                .setText(ARDownloadManager.arContentVersion.removePrefix("v1.0."))

            requireView().findViewById<Button>(ResourceIds.ar_version_button).setOnClickListener {
                val text = requireView().findViewById<TextInputEditText>(ResourceIds.ar_version_edit).text
                ARDownloadManager.arContentVersion = text?.let { "v1.0.$it" } ?: "v1.0.1"
                Toast.makeText(
                    activity,
                    "AR 컨텐츠 버전 = ${ARDownloadManager.arContentVersion}",
                    Toast.LENGTH_SHORT
                ).show()
            }

            // The button is hidden here. Its click handler requires a logged-in user and toasts
            // the outcome of postThirdPartyAgreement.
            requireView().findViewById<Button>(ResourceIds.agreement_request_button).visibility = View.GONE
            requireView().findViewById<Button>(ResourceIds.agreement_request_button).setOnClickListener {
                if (!NLoginManager.isLoggedIn()) {
                    Toast.makeText(context, "로그인이 필요합니다", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                ThirdPartyAgreementManager.postThirdPartyAgreement(
                    {
                        Toast.makeText(context, "요청에 성공하였습니다.", Toast.LENGTH_SHORT).show()
                    },
                    {
                        Toast.makeText(context, "요청에 실패하였습니다.", Toast.LENGTH_SHORT).show()
                    }
                )
            }
        }
    }

    /**
     * Maps the checked button back to 3, 5, 7, or 0 for none, which is the inverse of the mapping
     * in onViewCreated. Any other id also stores 0 but sends no report code, because it matches no
     * branch of the second when. The change time is stored in epoch milliseconds.
     */
    private fun onAgePresetChecked(group: RadioGroup, resId: Int) {
        JrNaverPref.agePreset =
            when (resId) {
                R.id.age_preset_3_view -> 3
                R.id.age_preset_5_view -> 5
                R.id.age_preset_7_view -> 7
                else -> 0
            }
        activity?.setResult(Activity.RESULT_OK)
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        when (resId) {
            R.id.age_preset_3_view -> ReportCode.CODE_SETTING_AGE_3()
            R.id.age_preset_5_view -> ReportCode.CODE_SETTING_AGE_5()
            R.id.age_preset_7_view -> ReportCode.CODE_SETTING_AGE_7()
            R.id.age_preset_none_view -> ReportCode.CODE_SETTING_AGE_ALL()
        }
        settingChanged = true
        JrNaverPref.agePresetChangedTime = System.currentTimeMillis()
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") it: View) {
        // Removes this fragment and finishes the host. finish() marks the activity as finishing,
        // so the following onPause resumes the play-limit timer.
        parentFragmentManager.beginTransaction().apply {
            remove(this@SettingFragment)
            commit()
        }
        activity?.finish()
        ReportCode.CODE_SETTING_BACK()
    }

    private fun onTimerCancelClick(@Suppress("UNUSED_PARAMETER") it: View) {
        clearLimitSetting()
        ReportCode.CODE_SETTING_TIMER_CANCEL()
    }

    private fun onTimerTabClick(@Suppress("UNUSED_PARAMETER") it: View) {
        // Tapping the tab that is already selected does nothing. Switching tabs always clears the
        // running limit and relabels the shared preset buttons.
        if (requireView().findViewById<TextView>(ResourceIds.timer_tab_view).isSelected) return
        clearLimitSetting()
        toggleWatchManagementSetting(true)
        ReportCode.CODE_SETTING_TIMER_TAB()
    }

    private fun onCountTabClick(@Suppress("UNUSED_PARAMETER") it: View) {
        if (requireView().findViewById<TextView>(ResourceIds.count_tab_view).isSelected) return
        clearLimitSetting()
        toggleWatchManagementSetting(false)
        ReportCode.CODE_SETTING_NUMBER_TAB()
    }

    /**
     * Shared reset for cancel and for tab switches. It forgets the checked preset, stops the limit
     * in TimeLimitManager, unchecks all presets and shows the preset panel in place of the
     * countdown. clearCheck fires no preset handler, because presets react to clicks, not to check
     * changes.
     */
    private fun clearLimitSetting() {
        presetCheckedId = -1
        TimeLimitManager.clear()
        requireView().findViewById<RadioGroup>(ResourceIds.limit_preset_group).clearCheck()
        toggleTimePresetView(true)

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        settingChanged = true
    }

    private fun onPresetClick(it: View?) {
        // Only a RadioButton reaches checkedChangedPresetView; a null or other view is ignored.
        if (it != null && it is RadioButton) checkedChangedPresetView(it)
    }

    /**
     * The checkbox value is not stored here; onPause passes isChecked to
     * TimeLimitManager.saveSettings.
     */
    private fun onWatchManagementChecked(@Suppress("UNUSED_PARAMETER") button: CompoundButton?, isChecked: Boolean) {
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        ReportCode.CODE_SETTING_WATCH()
        settingChanged = true
    }

    private fun onNotificationChecked(@Suppress("UNUSED_PARAMETER") button: CompoundButton?, isChecked: Boolean) {
        // Unlike the other toggles, this one sends no report code and doesn't set settingChanged.
        JrNaverPref.notificationEnabled = isChecked

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
    }

    private fun onLockCharacterClick(@Suppress("UNUSED_PARAMETER") it: Unit) {
        // The result returns through onActivityResult under REQUEST_CODE_LOCK_CHARACTER, and
        // onResume then refreshes the lock count.
        startActivityForResult(Intent(activity, LockCharacterActivity::class.java), REQUEST_CODE_LOCK_CHARACTER)

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        ReportCode.CODE_SETTING_LOCK()
    }

    private fun onBgmChecked(@Suppress("UNUSED_PARAMETER") button: CompoundButton?, isChecked: Boolean) {
        // Stores the choice and applies it to SoundEffectManager at once, before the touch sound
        // plays.
        JrNaverPref.bgmEnabled = isChecked
        SoundEffectManager.useBGM(isChecked)

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        ReportCode.CODE_SETTING_BGM()
        settingChanged = true
    }

    private fun onSoundEffectChecked(@Suppress("UNUSED_PARAMETER") button: CompoundButton?, isChecked: Boolean) {
        JrNaverPref.effectSoundEnabled = isChecked
        SoundEffectManager.useEffectSound(isChecked)

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        ReportCode.CODE_SETTING_SOUND_EFFECT()
        settingChanged = true
    }

    private fun onDataChecked(@Suppress("UNUSED_PARAMETER") button: CompoundButton?, isChecked: Boolean) {
        JrNaverPref.mobileDataEnabled = isChecked

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        ReportCode.CODE_SETTING_DATA()
        settingChanged = true
    }

    private fun onClearCacheClick(@Suppress("UNUSED_PARAMETER") it: View) {
        if (!isActive) return
        // Asks first, and the cache is cleared only on confirm. The report and sound are sent on
        // every click that passes the isActive check.
        MessageDialog(requireActivity()).apply {
            setMessage(getString(R.string.setting_data_remove_question))
            setPositiveButton(getString(R.string.confirm)) { clearCache() }
            setNegativeButton(getString(R.string.cancel))
            show()
        }

        ReportCode.CODE_SETTING_CACHE()
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_MENU_SONG)
    }

    private fun onRemovePapagoClick(@Suppress("UNUSED_PARAMETER") it: View) {
        if (!isActive) return
        MessageDialog(requireActivity()).apply {
            setMessage(getString(R.string.papago_kids_remove_content))
            setPositiveButton(getString(R.string.confirm)) { removePapagoData() }
            setNegativeButton(getString(R.string.cancel))
            show()
        }

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_MENU_SONG)
    }

    private fun onLoginClick(@Suppress("UNUSED_PARAMETER") it: Unit) {
        // onComplete does nothing here; the login row is refreshed by checkLoginState in onResume.
        ThirdPartyAgreementManager.checkSelfAgreement(
            activity,
            16,
            compositeDisposable = compositeDisposable,
            onComplete = {}
        )
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        ReportCode.CODE_SETTING_LOGIN()
    }

    private fun onLoginIdClick(@Suppress("UNUSED_PARAMETER") it: Unit) {
        // Opens the account info screen only when the agreement check reports success.
        ThirdPartyAgreementManager.checkSelfAgreement(
            activity,
            16,
            compositeDisposable = compositeDisposable,
            onComplete = { isSuccess ->
                if (isSuccess) {
                    NLoginManager.startLoginInfoActivity(activity)
                }
            }
        )
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        ReportCode.CODE_SETTING_LOGIN()
    }

    /**
     * Checks run in order: the fragment must be active, the account must pass UIUtil.isNotChild,
     * and the state must not be saved, since a fragment commit after onSaveInstanceState throws
     * IllegalStateException. With the contract agreed, it opens ChildInfoFragment when child data
     * is set and ChildInputActivity when it isn't. Otherwise it pushes ContractFragment.
     */
    private fun goToChildInfo() {
        if (!isActive) return

        if (!UIUtil.isNotChild()) {
            MessageDialog(requireActivity()).apply {
                setMessage(getString(R.string.child_info_invalid_parent_id))
                setPositiveButton(getString(R.string.confirm)) {}
                show()
            }
            return
        }

        // Postponed rather than dropped: onStart calls this method again because childInfoInBG is
        // set.
        if (getInStateSaved()) {
            childInfoInBG = true
            return
        }

        if (JrNaverPref.contractAgreed) {
            if (ChildInfoData.isSetted) {
                // Added over this fragment in the shared frame and put on the back stack under its
                // getName(), so Back returns to settings.
                val transaction = parentFragmentManager.beginTransaction()
                val childInfoFragment = ChildInfoFragment.newInstance()
                transaction.add(R.id.frame, childInfoFragment)
                transaction.addToBackStack(childInfoFragment.getName())
                transaction.commit()
            } else {
                startActivity(Intent(activity, ChildInputActivity::class.java))
            }
        } else {
            val transaction = parentFragmentManager.beginTransaction()
            val contractFragment = ContractFragment.newInstance()
            transaction.add(R.id.frame, contractFragment)
            transaction.addToBackStack(contractFragment.getName())
            transaction.commit()
        }
    }

    private fun onBlogClick(@Suppress("UNUSED_PARAMETER") k: View) {
        openUrl(URL_NOTICE)
    }

    private fun onHelpClick(@Suppress("UNUSED_PARAMETER") k: View) {
        openUrl(URL_HELP)

        ReportCode.CODE_SETTING_HELP(additionalInfo = URL_HELP)
    }

    /**
     * The index is the preset tag, 0 to 3, and any other index sends nothing. The OFF codes are
     * sent when a count preset is tapped again to cancel it.
     */
    private fun sendNClicksCodeCountOff(index: Int) {
        when (index) {
            0 -> ReportCode.CODE_SETTING_NUMBER_OFF_3()
            1 -> ReportCode.CODE_SETTING_NUMBER_OFF_5()
            2 -> ReportCode.CODE_SETTING_NUMBER_OFF_10()
            3 -> ReportCode.CODE_SETTING_NUMBER_OFF_20()
            else -> null
        }
    }

    /**
     * Sent when a count preset is newly chosen, using the same index mapping.
     */
    private fun sendNClicksCodeCountOn(index: Int) {
        when (index) {
            0 -> ReportCode.CODE_SETTING_NUMBER_ON_3()
            1 -> ReportCode.CODE_SETTING_NUMBER_ON_5()
            2 -> ReportCode.CODE_SETTING_NUMBER_ON_10()
            3 -> ReportCode.CODE_SETTING_NUMBER_ON_20()
            else -> null
        }
    }

    /**
     * Sent for timer-tab presets; for example, index 2 sends the 30 code.
     */
    private fun sendNClicksCodeTimer(index: Int) {
        when (index) {
            0 -> ReportCode.CODE_SETTING_TIMER_10()
            1 -> ReportCode.CODE_SETTING_TIMER_20()
            2 -> ReportCode.CODE_SETTING_TIMER_30()
            3 -> ReportCode.CODE_SETTING_TIMER_60()
            else -> null
        }
    }

    private fun onDeleteArDataClick(@Suppress("UNUSED_PARAMETER") k: View) {
        if (!isActive) return
        MessageDialog(requireActivity()).apply {
            setMessage(getString(R.string.ar_delete_data))
            // ARDownloadManager.deleteAllData runs only on confirm. The report code below is the
            // same one onDeleteMyFaceSongsClick sends.
            setPositiveButton(getString(R.string.confirm)) { ARDownloadManager.deleteAllData() }
            setNegativeButton(getString(R.string.cancel))
            show()
        }

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_MENU_SONG)
        ReportCode.CODE_SETTING_MYSONG_OFF()
    }

    private fun onDeleteMyFaceSongsClick(@Suppress("UNUSED_PARAMETER") k: View) {
        if (!isActive) return
        // Without a network connection, an error message replaces the confirmation dialog. The
        // sound and report are sent in both cases.
        if (!networkConnected) {
            showMessage(getString(R.string.error_network_disconnected_singleline))
        } else {
            MessageDialog(requireActivity()).apply {
                setMessage(getString(R.string.ddadori_delete_my_data))
                setPositiveButton(getString(R.string.confirm)) { deleteMyFaceSong() }
                setNegativeButton(getString(R.string.cancel))
                show()
            }
        }

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_MENU_SONG)
        ReportCode.CODE_SETTING_MYSONG_OFF()
    }

    private fun onPolicyClick(@Suppress("UNUSED_PARAMETER") k: View) {
        openUrl(url = URL_NAVER_POLICY)
    }

    private fun onServicePolicyClick(@Suppress("UNUSED_PARAMETER") k: View) {
        // UrlPath picks the host from serverType at click time, so these links follow a server
        // switch.
        openUrl(url = UrlPath.JRNAVER_POLICY.getUrl())
    }

    private fun onOperationPolicyClick(@Suppress("UNUSED_PARAMETER") k: View) {
        openUrl(url = UrlPath.OPERATION_POLICY.getUrl())
    }

    private fun onYouthPolicyClick(@Suppress("UNUSED_PARAMETER") k: View) {
        openUrl(url = UrlPath.YOUTH_POLICY.getUrl())
    }

    private fun onPrivacyPolicyClick(@Suppress("UNUSED_PARAMETER") k: View) {
        val url = UrlPath.PRIVACY_POLICY.getUrl()
        openUrl(url = url)

        // Only the help and privacy links send a report, each carrying the opened URL as extra
        // info.
        ReportCode.CODE_SETTING_PRIVACY(additionalInfo = url)
    }

    private fun onLimitationPolicyClick(@Suppress("UNUSED_PARAMETER") k: View) {
        openUrl(UrlPath.LIMITATION_POLICY.getUrl())
    }

    private fun onOpenSourceClick(@Suppress("UNUSED_PARAMETER") k: View) {
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)

        val transaction = parentFragmentManager.beginTransaction()
        val opensourceFragment = OpensourceFragment.newInstance()
        transaction.add(R.id.frame, opensourceFragment)
        transaction.addToBackStack(opensourceFragment.getName())
        transaction.commit()

        ReportCode.CODE_SETTING_OPENSOURCE()
    }

    private fun onChildInfoClick(@Suppress("UNUSED_PARAMETER") k: View) {
        // The try/finally sends the child report even when isActive is false and the method
        // returns early. In that case the touch sound after the block is skipped.
        try {
            if (!isActive) return
            ThirdPartyAgreementManager.checkSelfAgreement(
                activity,
                16,
                compositeDisposable = compositeDisposable,
                onComplete = { isSuccess ->
                    if (isSuccess) {
                        showChildInfoConfirm()
                    }
                }
            )
        } finally {
            ReportCode.CODE_SETTING_CHILD()
        }
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
    }

    private fun showChildInfoConfirm() {
        // Rejects accounts under 14, or with an unreadable birthday, using the same message as
        // goToChildInfo's child check.
        if (!older14Year()) {
            MessageDialog(requireActivity()).apply {
                setMessage(getString(R.string.child_info_invalid_parent_id))
                setPositiveButton(getString(R.string.confirm)) {}
                show()
            }
            return
        }

        // The progress dialog doubles as a cancel control. Its cancel button closes it, and the
        // request callback then finds it not showing and does nothing.
        val pd = ProgressDialog(requireActivity()).apply {
            setMessage(getString(R.string.child_info_confirm))
            setCancelButton(getString(R.string.cancel)) {}
            show()
        }

        // On success, goToChildInfo runs its own checks again before navigating; on failure, a
        // message is shown. A finishing activity skips both.
        PersonalInfoRequestHelper.reqChildInfo(compositeDisposable) { success ->
            if (activity?.isFinishing == true) return@reqChildInfo
            if (!pd.isShowing) return@reqChildInfo
            pd.dismiss()

            if (success) goToChildInfo()
            else showMessage(getString(R.string.child_info_fail))
        }
    }

    /**
     * Only a successful lock-character result is forwarded to the host as RESULT_OK. Other request
     * codes and result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_LOCK_CHARACTER -> {
                    activity?.setResult(Activity.RESULT_OK)
                }
            }
        }
    }

    /**
     * Draws the remaining time as four digits of minutes and seconds, and only when the timer tab
     * is selected; in count mode it does nothing. A negative remain such as -1 is clamped to 0.
     * Example: 90000 ms gives 0, 1, 3 and 0, shown as 01:30.
     */
    private fun applyTimeLimitUI() {
        if (requireView().findViewById<TextView>(ResourceIds.timer_tab_view).isSelected) {
            toggleTimePresetView(false)
            val remain = max(TimeLimitManager.getRemain(), 0L)

            // hours holds remain divided by 600000 ms, which is the tens-of-minutes digit written
            // to minute_tens_view. A full hour gives 6.
            val hours = remain / (1000 * 60 * 10)
            val min10s = remain % (1000 * 60 * 10) / (1000 * 60)
            val sec10s = remain % (1000 * 60) / (1000 * 10)
            val secs = remain % (1000 * 10) / (1000)

            // The first color is used only when both minute digits are 0, meaning under one minute
            // remains. Otherwise the second color applies to all four digits and the status text.
            val numberColor = if (hours <= 0 && min10s <= 0) 0xFFFC615D.toInt() else -14956972
            requireView().findViewById<TextView>(ResourceIds.minute_tens_view).setTextColor(numberColor)
            requireView().findViewById<TextView>(ResourceIds.minute_ones_view).setTextColor(numberColor)
            requireView().findViewById<TextView>(ResourceIds.second_tens_view).setTextColor(numberColor)
            requireView().findViewById<TextView>(ResourceIds.second_ones_view).setTextColor(numberColor)

            requireView().findViewById<TextView>(ResourceIds.minute_tens_view).text = hours.toString()
            requireView().findViewById<TextView>(ResourceIds.minute_ones_view).text = min10s.toString()
            requireView().findViewById<TextView>(ResourceIds.second_tens_view).text = sec10s.toString()
            requireView().findViewById<TextView>(ResourceIds.second_ones_view).text = secs.toString()

            requireView().findViewById<TextView>(ResourceIds.time_status_view).text =
                getString(R.string.setting_time_status)
            requireView().findViewById<TextView>(ResourceIds.time_status_view).setTextColor(numberColor)
        }
    }

    private fun clearCache() {
        try {
            // Deletes the whole cache directory, including any dump_file written from the dev
            // panel. A thrown error is logged rather than shown.
            appContext.cacheDir.deleteRecursively()
        } catch (e: Throwable) {
            com.orhanobut.logger.Logger.e(Log.getStackTraceString(e))
        }
    }

    private fun removePapagoData() {
        // The install flags are reset before the files are removed, so even a partial delete
        // leaves the content marked as not installed. getDir with mode 0, MODE_PRIVATE, creates
        // the directory when it is missing.
        PapagoKidsPref.installed = false
        PapagoKidsPref.installedVersion = 0
        val dir: File? = appContext.getDir("papago_kids", 0)
        dir?.deleteRecursively()
    }

    private fun deleteMyFaceSong() {
        // The request runs on the io scheduler and its results arrive on the main thread. The
        // subscription is held in compositeDisposable, so it ends with the view.
        compositeDisposable.add(
            JrServiceFactory.jrService.deleteAllMyFaceSongs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .handleResponse()
                .subscribe(::onDeleteMyFaceSongsSuccess, ::onDeleteMyFaceSongsError)
        )
    }

    private fun onDeleteMyFaceSongsSuccess(@Suppress("UNUSED_PARAMETER") resp: ResultResp) {
        // The local list is cleared only after the server reports success.
        DdadoriManager.clearDdadoriList()
        showMessage(getString(R.string.ddadori_delete_my_data_complete))
    }

    private fun onDeleteMyFaceSongsError(@Suppress("UNUSED_PARAMETER") throwable: Throwable) {
        showMessage(getString(R.string.error_network_disconnected_singleline))
    }

    private fun checkLockCharacter() {
        // With no local restrictions, the default title is shown and no request is made. Otherwise
        // the default is shown first, and the server's locked count replaces it when it arrives.
        // The callback uses view?. because the view may be gone by then. Example: a count of 3
        // shows the count label with 3 and the locked title.
        if (RestrictionManager.count() == 0) {
            requireView().findViewById<TextView>(ResourceIds.lock_char_count_view).visibility = View.GONE
            requireView().findViewById<TextView>(ResourceIds.lock_char_title_view).text =
                getString(R.string.setting_lock_character)
        } else {
            requireView().findViewById<TextView>(ResourceIds.lock_char_count_view).visibility = View.GONE
            requireView().findViewById<TextView>(ResourceIds.lock_char_title_view).text =
                getString(R.string.setting_lock_character)

            compositeDisposable.add(
                LockCharacterRequestHelper
                    .reqServiceCountInLocked({ count ->
                        if (!isActive) return@reqServiceCountInLocked
                        if (count == 0) {
                            view?.findViewById<TextView>(ResourceIds.lock_char_count_view)?.visibility = View.GONE
                            view?.findViewById<TextView>(ResourceIds.lock_char_title_view)?.text =
                                getString(R.string.setting_lock_character)
                        } else {
                            view?.findViewById<TextView>(ResourceIds.lock_char_count_view)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(ResourceIds.lock_char_count_view)?.text =
                                getString(R.string.setting_lock_character_count, count)
                            view?.findViewById<TextView>(ResourceIds.lock_char_title_view)?.text =
                                getString(R.string.setting_locked_character)
                        }
                    })
            )
        }
    }

    private fun checkLoginState() {
        // When logged in, shows the account id and enables the unblock-all and delete-my-song
        // rows. When logged out, shows the login row, disables those two rows and dims them to
        // half alpha.
        if (NLoginManager.isLoggedIn()) {
            requireView().findViewById<TextView>(ResourceIds.loggedin_id_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ResourceIds.to_login_view).visibility = View.GONE
            requireView().findViewById<TextView>(ResourceIds.loggedin_id_view).text = NLoginManager.getNaverFullId()

            requireView().findViewById<TextView>(ResourceIds.unblock_all_contents_view).also {
                it.isEnabled = true
                it.alpha = 1f
            }
            requireView().findViewById<TextView>(ResourceIds.delete_my_song_view).also {
                it.isEnabled = true
                it.alpha = 1f
            }
        } else {
            requireView().findViewById<TextView>(ResourceIds.loggedin_id_view).visibility = View.GONE
            requireView().findViewById<TextView>(ResourceIds.to_login_view).visibility = View.VISIBLE

            requireView().findViewById<TextView>(ResourceIds.unblock_all_contents_view).also {
                it.isEnabled = false
                it.alpha = .5f
            }
            requireView().findViewById<TextView>(ResourceIds.delete_my_song_view).also {
                it.isEnabled = false
                it.alpha = .5f
            }
        }
    }

    /**
     * Sets the tip text, labels the four preset buttons from the time or count array, and marks
     * the matching tab as selected. Other methods read that isSelected flag as the current mode. A
     * time of 60 gets the one-hour label, and any other value gets the minute format. Each array
     * may hold at most four entries, or getPresetViews()[i] throws.
     */
    private fun toggleWatchManagementSetting(isTime: Boolean) {
        if (isTime) {
            view?.findViewById<TextView>(ResourceIds.limit_tip_view)?.text = getString(R.string.setting_time_tip)

            resources.getIntArray(R.array.time_limit_preset)
                .forEachIndexed { i, time ->
                    val presetName = if (time == 60) {
                        getString(R.string.setting_1_hour)
                    } else {
                        getString(R.string.setting_time_limit_format, time)
                    }

                    getPresetViews()[i].text = presetName
                }
        } else {
            view?.findViewById<TextView>(ResourceIds.limit_tip_view)?.text =
                getString(R.string.setting_count_limit_tip)

            resources.getIntArray(R.array.count_limit_preset)
                .forEachIndexed { i, time ->
                    val presetName = getString(R.string.setting_count_limit_format, time)

                    getPresetViews()[i].text = presetName
                }
        }

        view?.findViewById<TextView>(ResourceIds.timer_tab_view)?.isSelected = isTime
        view?.findViewById<TextView>(ResourceIds.count_tab_view)?.isSelected = !isTime
    }

    /**
     * Progress label for writeDumpFile, called on the UI thread with the number of MB written so
     * far.
     */
    private fun writeSize(size: Int) {
        requireView().findViewById<TextView>(ResourceIds.write_size_view).text = getString(R.string.write_size, size)
    }

    /**
     * Writes size blocks of one zeroed 1 MiB buffer into the cache file on a background task. Size
     * 3 produces a 3 MiB file and posts progress 1, 2 and 3. A size of 0 or less still creates an
     * empty file. With no activity attached, progress updates are skipped but the write continues.
     */
    private fun writeDumpFile(size: Int): Promise<Unit, Exception> {
        return task {
            val buffer = ByteArray(1024 * 1024)
            File(appContext.cacheDir, "dump_file").outputStream().use { output ->
                for (written in 1..size) {
                    output.write(buffer)
                    activity?.runOnUiThread { writeSize(written) }
                }
            }
        }
    }

    /**
     * The preset panel and the countdown panel are shown alternately, never both at once.
     */
    private fun toggleTimePresetView(showPreset: Boolean) {
        requireView().findViewById<ConstraintLayout>(ResourceIds.preset_layout).visibility =
            if (showPreset) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(ResourceIds.time_status_layout).visibility =
            if (showPreset) View.GONE else View.VISIBLE
    }

    /**
     * Buttons without a tag are ignored. The tag must be an integer string giving the index into
     * the preset arrays.
     */
    private fun checkedChangedPresetView(it: RadioButton) {
        if (it.tag == null) return

        val selectedId = it.id
        val index = (it.tag as String).toInt()

        // Only the count tab keeps presetCheckedId. Tapping the checked preset again while a limit
        // runs cancels it and sends the OFF code. Tapping another preset unchecks the previous one
        // by hand before the new id is remembered.
        if (requireView().findViewById<TextView>(ResourceIds.count_tab_view).isSelected) {
            // 설정된 시간제한을 중복 클릭하여 근신 기능 취소
            if (this.presetCheckedId == selectedId && TimeLimitManager.isLimitMode()) {
                clearLimitSetting()
                sendNClicksCodeCountOff(index)

                return
            }

            // 이전에 설정된 시간제한 설정 정보 제거
            if (this.presetCheckedId != -1) {
                requireView().findViewById<RadioGroup>(ResourceIds.limit_preset_group)
                    .findViewById<RadioButton>(this.presetCheckedId).isChecked = false
            }

            this.presetCheckedId = selectedId
        }

        // Starts the limit from the tapped preset. The timer flag comes from the selected tab, and
        // the array value is passed with TimeUnit.MINUTES in both modes. Example: on the timer
        // tab, tag 1 reports the 20 code and starts with time_limit_preset[1].
        if (index > -1) {
            if (requireView().findViewById<TextView>(ResourceIds.timer_tab_view).isSelected) {
                sendNClicksCodeTimer(index)
            } else {
                sendNClicksCodeCountOn(index)
            }

            val time = when {
                requireView().findViewById<TextView>(ResourceIds.timer_tab_view).isSelected ->
                    resources.getIntArray(R.array.time_limit_preset)[index]

                else -> resources.getIntArray(R.array.count_limit_preset)[index]
            }

            TimeLimitManager.start(
                requireView().findViewById<TextView>(ResourceIds.timer_tab_view).isSelected,
                time,
                TimeUnit.MINUTES
            )
            applyTimeLimitUI()
        }

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
        settingChanged = true
    }

    private fun onUnblockAllClick(@Suppress("UNUSED_PARAMETER") k: View) {
        // Without network only an error message appears. The sound and report are sent either way.
        if (!networkConnected) {
            showMessage(getString(R.string.error_network_disconnected_singleline))
        } else {
            unblockAllContents()
        }

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_MENU_SONG)
        ReportCode.CODE_SETTING_UNBLOCK_ALL_CONTENTS()
    }

    private fun openUrl(url: String) {
        // ACTION_VIEW lets the system pick the app. If none can handle the URI, startActivity
        // throws ActivityNotFoundException before the sound plays.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
    }

    private fun unblockAllContents() {
        // A time-mismatch failure gets its own popup, built only while an activity is attached.
        // Every other failure shows the network error.
        BlockContentsManager.unblockAllContents(
            {
                showMessage(getString(R.string.setting_unblock_all_contents_done))
            },
            {
                when (it) {
                    is GWNaverRequest.TimeMissMatchException ->
                        activity?.let(UIUtil::timeMissMatchPopup)?.show()
                    else ->
                        showMessage(getString(R.string.error_network_disconnected_singleline))
                }
            }
        )
    }

    private fun killApp() {
        // Kills every other process running under this app's uid first, then its own process last.
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val runningProcesses = am.runningAppProcesses
        runningProcesses
            .filter { it.uid == Process.myUid() && it.pid != Process.myPid() }
            .forEach { Process.killProcess(it.pid) }

        Process.killProcess(Process.myPid())
    }

    /**
     * Parses the account birthday as yyyy-MM-dd, and a missing or unparsable value returns false.
     * The age is the year difference, minus one when today's day of year comes before the
     * birthday's. Example: a year difference of 14, today at day 100 and the birthday at day 200
     * gives 13, so false; from day 200 on it gives 14 and true.
     */
    private fun older14Year(): Boolean {
        val birthDay = Calendar.getInstance()
        val today = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)

        try {
            val date = dateFormat.parse(NLoginManager.getLoginAccountInfo().mBirthday) ?: throw NullPointerException()
            birthDay.time = date
        } catch (e: Exception) {
            return false
        }

        val yearOffset = today.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR)

        // Not yet had this year's birthday: one year younger
        val age = if (today.get(Calendar.DAY_OF_YEAR) < birthDay.get(Calendar.DAY_OF_YEAR)) {
            yearOffset - 1
        } else {
            yearOffset
        }

        return age > 13
    }

    /**
     * REQUEST_CODE_LOCK_CHARACTER is matched in onActivityResult. CLICK_INTERVAL_MILLISECONDS is
     * the throttle window of the Rx click streams.
     */
    companion object {
        private const val REQUEST_CODE_LOCK_CHARACTER = 1
        const val REQUEST_CODE_LOGIN_FOR_CHILD_INFO = 2

        const val CLICK_INTERVAL_MILLISECONDS = 1000L

        private const val URL_REAL_HOST = "kids.example/"
        private const val URL_DEV_HOST = "dev2.kids.example/"

        /**
         * These three are built once, when the companion is initialized, whereas UrlPath builds
         * its URL on every call.
         */
        private val URL_NOTICE =
            ServerHosts.of("http://blog.example/", "web/") + "PostList?blogId=kidsblog&from=postList&categoryNo=29"
        private val URL_HELP = ServerHosts.of("https://help.example/", "web/") + "support/service/main?serviceNo=5636"
        private val URL_NAVER_POLICY = ServerHosts.of("https://policy.example/", "web/") + "policy-mobile/privacy.html"
        /**
         * Paths that UrlPath appends to the host. Only the fragment after # differs between the
         * policies.
         */
        private const val URL_JRNAVER_POLICY = "jrservice"
        private const val URL_OPERATION_POLICY = "jrservice#OPERATION_POLICY"
        private const val URL_PRIVACY_POLICY = "jrservice#PERSONAL_POLICY"
        private const val URL_YOUTH_POLICY = "jrservice#YOUTH_POLICY"
        private const val URL_LIMITATION_POLICY = "jrservice#LIMITATION"
    }

    /**
     * Binds each policy link to its path constant.
     */
    enum class UrlPath(val path: String) {
        JRNAVER_POLICY(URL_JRNAVER_POLICY),
        OPERATION_POLICY(URL_OPERATION_POLICY),
        PRIVACY_POLICY(URL_PRIVACY_POLICY),
        YOUTH_POLICY(URL_YOUTH_POLICY),
        LIMITATION_POLICY(URL_LIMITATION_POLICY);

        /**
         * Every serverType other than real, including stg and dev, uses the dev host. Example:
         * PRIVACY_POLICY with serverType real returns ServerHosts.of for the real host followed by
         * its path.
         */
        fun getUrl(): String =
            if (JrNaverPref.serverType != "real") ServerHosts.of("https://$URL_DEV_HOST", "web/") + path
            else ServerHosts.of("https://$URL_REAL_HOST", "web/") + path
    }
}
