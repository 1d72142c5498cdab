/*
 * Sets up the process-wide services when the app starts and keeps per-screen state in step as
 * activities come and go. onCreate runs logging, RxJava error handling, the shared setup in
 * initCommon and the player in every process, then stops unless the current process name has no
 * ":" in it. The main process goes on to Realm, sounds, a location request, lifecycle listeners,
 * legacy migration and notification channels. The activity callbacks compare a hashed signed-in id
 * with the one kept in JrNaverPref to clear or reload child data, and choose whether background
 * music resumes. The process lifecycle observer pauses music and the campaign timer when the app
 * leaves the foreground.
 */
package com.nhncorp.jrapp

import air.com.nhncorp.jrapp.R

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import com.chibatching.kotpref.Kotpref
import com.naver.prismplayer.playback.Player
import com.nhn.android.login.NLoginConfigurator
import com.nhn.android.login.NLoginManager
import com.nhn.android.login.callback.SSOLoginCallBack
import com.nhn.android.login.data.LoginResult
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ChildInfoData
import com.nhncorp.jrapp.data.JrNaverMigration
import com.nhncorp.jrapp.data.Junies
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.request.ETCRequestHelper
import com.nhncorp.jrapp.data.request.PersonalInfoRequestHelper
import com.nhncorp.jrapp.lagacy.LegacyMigrationService
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.player.PlayerConfig
import com.nhncorp.jrapp.report.LCS
import com.nhncorp.jrapp.report.ReportCode
import com.nhncorp.jrapp.report.ReportToRMC
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.nhncorp.jrapp.screen.home.PlayVideoFragment
import com.nhncorp.jrapp.screen.home.ContentWebFragment
import com.nhncorp.jrapp.screen.home.HomeMainFragment
import com.nhncorp.jrapp.screen.home.MainActivity
import com.nhncorp.jrapp.screen.message.ConversationSearchFragment
import com.nhncorp.jrapp.screen.message.PopupFragmentOwner
import com.nhncorp.jrapp.screen.papago.PapagoConversationActivity
import com.nhncorp.jrapp.etc.CampaignTimer
import com.nhncorp.nelo2.android.NeloLog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import io.realm.RealmConfiguration

import java.io.IOException
import java.net.SocketException

import nl.komponents.kovenant.android.startKovenant
import nl.komponents.kovenant.android.stopKovenant

/**
 * 애플리케이션 엔트리 파일
 * 주의!! 메인 프로세스와 서브프로세스는 초기화 범위가 다름!
 */
class JrNaverApplication: MultiDexApplication() {

    private val aceHost = "https://ace.example"
    private val uaAppName = "YOUR_ACE_APP_NAME"

    /**
     * Shared by the SSO callback, the resume handler and the location request in onCreate, so all
     * of their pending requests are cleared together in onTerminate.
     */
    private val disposables = CompositeDisposable() // 이용 중 생성된 요청 처리용 Disposable

    private val ssoLoginCallback = object : SSOLoginCallBack {
        override fun onSSOLoginStarted() {
            // do nothing
        }

        // Both arguments are ignored; after SSO finishes, child info is requested only in the main
        // process and only if a login is present at that moment.
        override fun onSSOLoginFinished(result: Boolean, loggedUser: LoginResult?) {
            if (isMainProcess()) {
                if (NLoginManager.isLoggedIn()) PersonalInfoRequestHelper.reqChildInfo(disposables)
            }
        }
    }

    // 엑티비티별 특정 처리를 위함
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            j.k.a.e.a.a().v()
        }

        override fun onActivityStarted(activity: Activity) {
            // Do nothing
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Requires both the task root and isFinishing, so a configuration change or a
            // finishing non-root screen leaves music and login listeners alone; only the end of
            // the whole task releases them.
            if (activity.isTaskRoot && activity.isFinishing) {
                // 루트 엑티비티가 종료되면 bgm 등 소리 중단하고
                SoundEffectManager.stopBgmPlayer()
                // 로그인 상태 관련 리스너들 해제
                LogInStateManager.release()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // 엑티비티가 생성될 때 처음 개체 생성 시점에만 체크하여 동작
            if ((activity is MainActivity && !activity.isRestored || activity !is MainActivity && savedInstanceState == null) && activity.isTaskRoot) {
                // Re-runs the shared and main-process setup for each fresh root activity; a
                // failure here is only logged, so the start reports below are still sent.
                try {
                    initCommon()
                    CampaignManager.loadSettings()
                    initInMain()
                } catch (ignored: Throwable) {
                    NeloLog.debug(ignored, "error_in_activity_time_init", "error_in_activity_time_init")
                }

                ReportCode.report(ReportCode.CODE_EXE_START)
                val ui = LCS()
                ui.send()
                ReportToRMC.activeUser() // RMC 활성사용자수 리포팅

                SoundEffectManager.createBgmPlayer(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (activity is AbsJrActivity) {
                var id = ""
                // Only the hash code of the full id is kept, as a string, and an empty string
                // means signed out. For example, id "" and prev "12345" means a sign-out; "999"
                // against "12345" means a different account.
                if (NLoginManager.isLoggedIn()) id = NLoginManager.getNaverFullId().hashCode().toString()

                val prev = JrNaverPref.getStoredUserId()

                // On sign-out, child data and likes are cleared, and child info is no longer
                // marked as required.
                if (id == "" && prev != "") {
                    ChildInfoData.clear(this@JrNaverApplication)
                    JrNaverPref.setChildInfoRequired(false)
                    activity.onLoggedInChanged()
                    JrNaverPref.setLastChildClearTime(System.currentTimeMillis())
                    LikeManager.clear()
                } else if (id != "") {
                    // A new or different account clears the old child data and requests the new
                    // one; the same id as before changes nothing.
                    if (id != prev) {
                        ChildInfoData.clear(this@JrNaverApplication)
                        PersonalInfoRequestHelper.reqChildInfo(disposables)
                        activity.onLoggedInChanged()
                        JrNaverPref.setLastChildClearTime(System.currentTimeMillis())
                        LikeManager.clear()
                    }
                }

                // Always written, including "" when signed out, so the next resume compares
                // against the current state.
                JrNaverPref.setStoredUserId(id)
                // 현재 화면에 따라 BGM resume 여부 결정
                SoundEffectManager.resume(
                    if (activity is MainActivity) {
                        // A fragment on top decides on its own, even when its answer is false; a
                        // PopupFragmentOwner allows music only while its popup is showing.
                        val lastFragmentCanHaveBGM = activity.peekFragment()?.let { fragment ->
                            when (fragment) {
                                is PlayVideoFragment,
                                is HomeMainFragment,
                                is ContentWebFragment,
                                is ConversationSearchFragment
                                -> true
                                else ->
                                    if(fragment is PopupFragmentOwner)
                                        fragment.isPopupShowing()
                                    else false
                            }
                        }

                        // Only reached when there is no fragment; a null back stack name becomes
                        // "" and gives false.
                        lastFragmentCanHaveBGM
                            ?: when (activity.getCurrentBackStackEntryName() ?: "") {
                                "PLAYER",
                                HomeMainFragment.TAG_NAME,
                                "WebViewFragment"
                                -> true
                                else -> false
                            }
                    } else activity is PapagoConversationActivity
                )

                // Only MainActivity resumes the timer; JrAppStateListener pauses it when the app
                // goes to the background.
                if (activity is MainActivity) CampaignTimer.resumeTimer()
            }
        }
    }

    // 프로덕트명
    private val productName = "Juniver"

    override fun onCreate() {
        super.onCreate()


        // Set first, because companion members such as audioFocusListener read sInstance.
        sInstance = this
        appContext = this
        initLogger()
        initRxJavaPlugins()

        initCommon()
        initPlaybackModule()

        // Sub-processes get only logging, Rx handling, initCommon and the player; everything below
        // is main-process only.
        if (!isMainProcess()) return // 메인 프로세스가 아니면 아래 초기화 동작들은 필요없음

        updateVersionPref()

        initInMain()
        // A missing geocode keeps the previous value (initially "KR"), while a missing latitude or
        // longitude becomes "".
        ETCRequestHelper.reqGEO(disposables) { geo ->
            geocode = geo.geocode ?: geocode
            latitude = geo.lat.orEmpty()
            longitude = geo.lng.orEmpty()
        }

        // Registered only in the main process, so sub-processes never run the activity or
        // foreground/background handling.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        ProcessLifecycleOwner.get().lifecycle.addObserver(JrAppStateListener())

        // 이관할 레거시 데이터가 있으면 이관 서비스 시작
        if (!JrNaverPref.isMigrationDone() && LegacyMigrationService.JrClientMigrator.LegacyStorage.find(this) != null) {
            // Started only when migration is not yet marked done and legacy storage is actually
            // found.
            val migration = Intent(this, LegacyMigrationService::class.java)
            migration.action = LegacyMigrationService.action
            startService(migration)
        }

        ChildInfoData.load(this)
        ReportCode.report(ReportCode.CODE_EXE_CREATE)

        createNotificationChannel()
    }

    override fun onTerminate() {
        super.onTerminate()

        // Pairs with startKovenant in initCommon.
        stopKovenant()
        disposables.clear()
    }

    private fun initLogger() {
    }

    private fun initRxJavaPlugins() {
        // Add an error handler for undeliverable exceptions
        RxJavaPlugins.setErrorHandler { t ->
            var error: Throwable? = t
            // Unwraps the wrapper so the checks below classify the real cause; a wrapper with no
            // cause becomes null and falls through to the log at the end.
            if (error is UndeliverableException) error = error.cause

            // Network and interruption errors are dropped silently; they arrive here after the
            // subscriber has already been disposed.
            if (error is IOException || error is SocketException) {
                // fine, irrelevant network problem or API that throws on cancellation
                return@setErrorHandler
            }
            if (error is InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                return@setErrorHandler
            }
            // Handed to the current thread's uncaught handler, which normally ends the process
            // like an ordinary crash.
            if (error is NullPointerException || error is IllegalArgumentException) {
                // that's likely a bug in the application
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), error)
                return@setErrorHandler
            }
            if (error is IllegalStateException) {
                // that's a bug in RxJava or in a custom operator
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), error)
                return@setErrorHandler
            }
            // Any other error is only logged and the app keeps running.
            com.orhanobut.logger.Logger.e(error, "Undeliverable exception received, not sure what to do")
        }
    }

    /**
     * Runs from onCreate in every process and again for each fresh root activity. Nelo is set up
     * first, so that setNeloUserId afterwards has an initialized logger; initNelo skips
     * re-initialization through isInit.
     */
    private fun initCommon() {
        initNelo()

        startKovenant()

        NLoginConfigurator.setConfiguration(
            this,
            "YOUR_LOGIN_SERVICE_CODE",
            "001",
            false,
            false
        ) // 서버 고정값 하드코딩
        // Does not block; the result arrives later through ssoLoginCallback.
        NLoginManager.nonBlockingSsoLogin(this, ssoLoginCallback)

        setNeloUserId()
        initLoginStateManager()
        initKotpref(this)
    }

    private fun initInMain() {
        // The try covers only the body of the if. A failure there is logged and the Realm setup
        // below still runs.
        if (j.k.a.e.a.a() is j.k.a.e.d) try {
            val ua = j.k.a.c(this, uaAppName).a(aceHost)
            j.k.a.e.a.b(ua)
        } catch (e: Throwable) {
            com.orhanobut.logger.Logger.e(Log.getStackTraceString(e))
        }

        Realm.init(this)
        // Schema version 1 with JrNaverMigration lets Realm open databases written with an older
        // schema.
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(JrNaverMigration())
                .build()
        )

        SoundEffectManager.initSoundPool(this)

        // Every Junies value is prepared before the music player is created.
        Junies.values().forEach { it.prepare(this) }
        SoundEffectManager.createBgmPlayer(this)
    }

    // 파파고 컨텐츠 다운로드 노티 채널 생성
    private fun createNotificationChannel() {
        // Channels exist only from API 26; on older versions nothing is created and notifications
        // need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val n = getString(R.string.papago_download_noti_channel_name)
            val d = getString(R.string.papago_download_noti_channel_desc)
            val importance = NotificationManager.IMPORTANCE_LOW

            // Notifications must post with these exact channel ids. Low importance shows them
            // without sound.
            NotificationChannel("papago content download", n, importance).apply {
                description = d
            }.let {
                getSystemService(NotificationManager::class.java)?.createNotificationChannel(it)
            }
            // MainActivity's cast notification posts to this one.
            NotificationChannel("air.com.nhncorp.jrapp.tvcast", getString(R.string.tv_cast_noti_channel_name), importance).let {
                getSystemService(NotificationManager::class.java)?.createNotificationChannel(it)
            }
        }
    }

    private fun initKotpref(context: Context) {
        // Initializes only when an application context exists; otherwise it sends a debug report
        // containing JrNaverPref's init state, and any error from that report is swallowed.
        if (context.applicationContext != null) {
            Kotpref.init(context)
        } else {
            try {
                NeloLog.debug(
                    IllegalStateException(),
                    "empty_application_context",
                    "in_init_kotpref - pref initialized : " + JrNaverPref.isInitialized()
                )
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun initLoginStateManager() {
        LogInStateManager.init()
        // A new listener is set each time initCommon runs, replacing the previous one.
        LogInStateManager.setEventChangedListener(LoginEventListener())
    }

    private fun initNelo() {
        if (!NeloLog.isInit()) {
            NeloLog.init(this, "nelo2-col.example", 10006, "YOUR_NELO_PROJECT_NAME", "4.12.19")

            try {
                NeloLog.putCustomMessage("IS_DEBUGGABLE", "false")
                // Any failure here is swallowed, so missing installer info cannot break start-up;
                // a null or empty installer is reported as "unknown".
                val installerPackageName = packageManager.getInstallerPackageName("air.com.nhncorp.jrapp")
                NeloLog.putCustomMessage("INSTALLER", if (TextUtils.isEmpty(installerPackageName)) "unknown" else installerPackageName)
            } catch (ignored: Throwable) {
            }

        }
    }

    private fun initPlaybackModule() {
        Player.init(PlayerConfig(this, com.naver.prismplayer.ServiceProvider.JRNAVER.id))
    }

    // true 반환 시 버전갱신됨
    private fun updateVersionPref(): Boolean {
        // Returns true only when a non-blank stored version differs from "4.12.19". A first run
        // (blank) stores the version but returns false, and an equal version writes nothing and
        // returns false.
        var updated = false
        val storedVersionPref: String? = JrNaverPref.getVersionPref()

        if (!storedVersionPref.isNullOrBlank() && storedVersionPref != "4.12.19") {
            JrNaverPref.setVersionPref("4.12.19")
            updated = true
        } else if (storedVersionPref.isNullOrBlank()) {
            JrNaverPref.setVersionPref("4.12.19")
        }

        return updated
    }

    /**
     * Android names processes declared with a leading colon "package:name", so a ":" marks a
     * sub-process.
     */
    private fun isMainProcess(): Boolean {
        val pid = android.os.Process.myPid()
        val manager = getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                return !processInfo.processName.contains(":")
            }
        }

        // If this pid is not found in the list, the process is treated as the main one.
        return true
    }

    private fun setNeloUserId() {
        if (!NLoginManager.isLoggedIn()) {
            NeloLog.setUserID("non_login_user")
        } else {
            NeloLog.setUserID(NLoginManager.getEffectiveId())
        }
    }

    // 항상 애플리케이션 자신을 반환
    override fun getApplicationContext(): Context = this

    /**
     * Observes the whole process rather than single activities, so ON_STOP comes only after every
     * activity has stopped.
     */
    inner class JrAppStateListener: LifecycleObserver {
        var foreground = false

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppDidEnterBackground() {
            foreground = false
            CampaignTimer.pauseTimer()

            ReportCode.report(ReportCode.CODE_EXE_BACKGROUND)
            // A screen-off report is sent in addition to the background report when the screen is
            // off at that moment.
            if (!UIUtil.isScreenOn(this@JrNaverApplication)) ReportCode.report(ReportCode.CODE_EXE_SCREENOFF)

            // bgm 중단
            SoundEffectManager.pause()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onAppDidEnterForeground() {
            ReportCode.report(ReportCode.CODE_EXE_FOREGROUND)

            // Restores sound preferences before the flag flips, whenever any activity becomes
            // visible again.
            SoundEffectManager.restorePreferences()

            foreground = true
        }
    }

    companion object {
        private const val logTag = "JrNaver"
        private const val soriLogDataKey = "SORI_LOG_DATA"
        private const val minNeloLogDataSizeBytes = 1024 * 10L
        private const val minSendNeloLogPeriodMsec = 1000 * 60 * 5L

        lateinit var sInstance: JrNaverApplication

        /**
         * Stay "" until the location request in onCreate answers; only code inside the class can
         * assign them.
         */
        var latitude = ""
            private set
        var longitude = ""
            private set
        var geocode = "KR"
            private set

        /** The audio id the audio-info request sends with the content (none: the server finds it by the content). */
        var audioId: String? = null

        /**
         * Negative focus changes are the audio focus loss codes (permanent, transient or duck),
         * and each of them sends a local broadcast.
         */
        private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            if (focusChange < 0) androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(sInstance).sendBroadcast(Intent("ACTION_LOSS_AUDIO_FOCUS"))
        }

        fun requestAudioFocus() {
        }
    }
}
