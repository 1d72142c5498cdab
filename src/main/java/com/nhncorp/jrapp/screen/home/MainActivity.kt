/*
 * Runs the app's home screen and the stack of content screens above it. A HomeMainFragment tagged
 * HOME sits under a back stack that putFragment fills; onEnterTransitionEnd hides the screen under
 * a new entry, and onBackStackChangedListener shows it again on a pop and decides whether
 * background music plays. At launch an intro or birthday video plays through ExoPlayer, then
 * readyToHome starts music, the tutorial or a pending deep link, whose server result reaches
 * gotoContent through onDeepLinkResponse. Google Cast state is kept in companion fields that
 * PlayVideoFragment also reads, and TimeLimitManager ticks can open LockScreenActivity through
 * onTimeout.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import air.com.nhncorp.jrapp.binding.MainActivityBinding
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.showToast
import com.nhncorp.jrapp.ConnectivityReceiver
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.wifiConnected
import com.nhncorp.jrapp.SchemeData
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.UriHelper
import com.nhncorp.jrapp.common.BbcLayerDialog
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.ThirdPartyAgreementManager
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.data.ChildInfoData
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ServiceData
import com.nhncorp.jrapp.data.SketchbookData
import com.nhncorp.jrapp.data.SubListData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import com.nhncorp.jrapp.data.request.DeepLinkRequestHelper
import com.nhncorp.jrapp.data.request.JrNaverRequest
import com.nhncorp.jrapp.data.request.OnDeepLinkResponseT
import com.nhncorp.jrapp.data.request.VideoInfoRequestHelper
import com.nhncorp.jrapp.data.resp.VideoInfoResp
import com.nhncorp.jrapp.data.resp.VideoPlayInfoResp
import com.nhncorp.jrapp.etc.TtsPlayer
import com.nhncorp.jrapp.lagacy.LegacyMigrationService
import com.nhncorp.jrapp.play.AudioPlayerManager
import com.nhncorp.jrapp.play.BlockContentsManager
import com.nhncorp.jrapp.play.DdadoriManager
import com.nhncorp.jrapp.report.ClickCode
import com.nhncorp.jrapp.report.ReportToRMC
import com.nhncorp.jrapp.report.ScreenCode
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.nhncorp.jrapp.screen.AbsJrFragment
import com.nhncorp.jrapp.screen.BaseScreenFragment
import com.nhncorp.jrapp.screen.LockScreenActivity
import com.nhncorp.jrapp.screen.TutorialFragment
import com.nhncorp.jrapp.screen.ddadori.composite.Composite
import com.nhncorp.jrapp.screen.message.ConversationSearchFragment
import com.nhncorp.jrapp.screen.search.SearchFragment
import com.nhncorp.jrapp.screen.setting.SettingActivity
import com.nhncorp.jrapp.screen.sketchbook.SketchbookListFragment
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Fragments navigate through the AbsJrFragment.OnFragmentInteractionListener overrides below
 * (runContent, goToListSub, goToSearch, goToFavorite and so on). Each of these applies its own
 * checks before pushing a screen. onFragmentInteraction, from PlayVideoFragment's listener, does
 * nothing.
 */
class MainActivity : AbsJrActivity(), PlayVideoFragment.OnFragmentInteractionListener, AbsJrFragment.OnFragmentInteractionListener {

    /**
     * Static state that must be reachable without a MainActivity reference and that outlives any
     * one instance: the newest activity, the Cast context, session and listeners, and the cast
     * item's name and number.
     */
    companion object {
        /**
         * Request codes that onActivityResult switches on; code 13 is handled there as a bare
         * literal.
         */
        const val REQUEST_CODE_LOGIN_COMMON = 12
        const val REQUEST_CODE_LOGIN_FAVORITE = 16

        /**
         * Set in onCreate before the task-root check, so it can point at an instance that finishes
         * at once; nothing here clears it.
         */
        var activity: Activity? = null
        /**
         * Passed to TimeLimitManager.playCompleteContents on each cast progress tick.
         * setCastRegister sets it to true when it loads new media, and updateCastProgress sets it
         * to false once that call returns true.
         */
        var canTimeCount: Boolean = false
        /**
         * Both values come from the custom data of the MediaInfo that setCastRegister loads: keys
         * "name" and "contentNo".
         */
        var currentContentName: String = ""
        var currentContentNo: Int = 0
        /**
         * Stays null when Play services are unavailable or CastContext.getSharedInstance throws,
         * which turns every mCastContext?. call in this class into a no-op.
         */
        var mCastContext: CastContext? = null
        var mCastSession: CastSession? = null
        /**
         * The listener objects are kept here so that onDestroy can remove the same instances that
         * were added.
         */
        var mCastStateListener: CastStateListener? = null
        var mSessionManagerListener: SessionManagerListener<CastSession>? = null
        /**
         * True whenever the Cast state is anything other than NO_DEVICES_AVAILABLE;
         * onCastStateChanged writes it.
         */
        var tvCast: Boolean = false
        /**
         * Set to true when a session starts or resumes, and to false when one ends or fails to
         * start or resume. While it is true, audio playback is refused, and so is video whose
         * serviceNo DdadoriManager flags.
         */
        var isTVCastMode: Boolean = false

        /** True while a play-time limit is set. */
        @JvmStatic
        fun isTimeLimitMode(): Boolean = TimeLimitManager.isLimitMode()
    }

    /**
     * Reached on the main looper when the delayed back-press message queued in onBackPressed comes
     * due. It clears the toast_layout tag only when that tag is a Toast.
     */
    fun handleMessage(msg: Message?) {
        if (msg != null && msg.what == WHAT_WAIT_BACK_TO_FINISH) {
            with(findViewById<RelativeLayout>(R.id.toast_layout)) {
                if (this != null && this.tag != null) {
                    if (this.tag is Toast) {
                        findViewById<RelativeLayout>(R.id.toast_layout)?.tag = null
                    }
                }
            }
        }
    }

    /**
     * Holds the activity weakly, so a message delayed by 2000 ms does not keep a destroyed
     * activity reachable. Once the activity is collected, reference.get() returns null and the
     * message is dropped.
     */
    private class NonLeakHandler(activity: MainActivity)
        : Handler(Looper.getMainLooper()) {
        private val reference: WeakReference<MainActivity>

        override fun handleMessage(msg: Message) {
            val activity = reference.get()

            activity?.handleMessage(msg)
        }

        init {
            reference = WeakReference(activity)
        }
    }

    /**
     * Set in onCreate when there is a saved state bundle. initHomeMain then looks up the existing
     * HOME fragment instead of creating one, and the first onResume skips the intro video.
     */
    var isRestored: Boolean = false
    override val soundReadyOnCreate: Boolean = false
    /**
     * Holds the intro video's pixel size once onTracksChanged reports a format, so that
     * onConfigurationChanged can recompute the fill scale. It stays null until then, and rotation
     * does nothing while it is null.
     */
    private var splashVideoSize: Rect? = null
    private var isFirstResume = true
    /**
     * The first onResume uses it to run splash and home setup and then clears it; later resumes
     * only re-check background music.
     */
    private var startOnResume: Boolean = true
    /**
     * Set by onTimeout. While it is true, the TimeLimitManager callback in onStart ignores ticks
     * that report zero or less, so the lock screen does not reopen on every tick.
     */
    private var isTimeoutCalled: Boolean = false
    // Stays false on an instance that ends in onCreate, so its onDestroy releases nothing shared.
    private var isSetUp: Boolean = false
    /**
     * Set by initHomeMain and cleared in onDestroy; it is used to forward content updates, notice
     * hiding and the home "ready" call.
     */
    private var homeFragment: HomeMainFragment? = null

    /**
     * Kept so that onStart and onStop can resume and pause the birthday greeting speech.
     */
    private var ttsHelperForBirthday: TtsPlayer? = null
    /**
     * Created and registered for CONNECTIVITY_ACTION in onResume, then unregistered and set to
     * null in onStop, so each resume gets a new receiver.
     */
    var receiver: ConnectivityReceiver? = null
    /**
     * onNewIntent stores an intent here while the tutorial is showing. readyToHome uses it, or the
     * launch intent when it is null, as the deep-link source.
     */
    var deepLinkIntent: Intent? = null
    /**
     * The last link sent to the server. checkLimitedContent re-sends it through requestWithLimit
     * when the resolved content is restricted.
     */
    var deepLinkUri: Uri? = null
    /**
     * Only one dialog is kept; a showing one is dismissed before a new one replaces it.
     */
    var jrBBCSpecialDialog: BbcLayerDialog? = null
    /**
     * Playback report for the item currently loaded on the cast device. setCastRegister closes it
     * with an END state and sends it before loading a different item.
     */
    private var playStateInfo: ReportToRMC.PlayStateInfo? = null
    /**
     * Holds the video-info and deep-link requests. onDestroy clears it so that their callbacks no
     * longer run against a destroyed activity.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Listener for the birthday TtsPlayer; both finishing and failing are ignored.
     */
    private class TtsListener(
            private val mainActivity: MainActivity) : TtsPlayer.Listener {

        override fun onFinished() {
        }

        override fun onFailed() {
        }

    }

    /**
     * Called about once a second by remoteProgressListener while cast media plays. It forwards the
     * position to a PlayVideoFragment on top and feeds whole seconds to the time-limit counter.
     */
    private fun updateCastProgress(progressMs: Long, durationMs: Long) {
        val frag = peekFragment()
        if (frag != null && frag is PlayVideoFragment) {
            frag.onCastProgress(progressMs, durationMs)
        }

        // Integer division drops the fraction: 61500 ms gives 61 s.
        val nowTime = progressMs.toInt() / 1000
        if (TimeLimitManager.playCompleteContents(nowTime, canTimeCount)) {
            canTimeCount = false
        }
    }

    /**
     * Does nothing when HOME is absent or is not a HomeMainFragment.
     */
    fun selectAgeLimitInTutorial() {
        val homeFragment = supportFragmentManager.findFragmentByTag("HOME")
        if (homeFragment != null && homeFragment is HomeMainFragment) {
            homeFragment.selectAgeLimitInTutorial()
        }
    }

    /**
     * Callback that VideoInfoRequestHelper calls with the info for the next item. Only
     * contentData, contentInfo, playInfo and seekTo are used. It makes the item current, updates
     * the widget title, chooses an encoding and a stream format, and hands the resulting MediaInfo
     * to setCastRegister. The item plays at once unless a time limit has run out; in that case it
     * is loaded paused and the lock screen opens.
     */
    private val onData: (contentData: MediaContentData,
                         contentInfo: VideoInfoResp,
                         playInfo: VideoPlayInfoResp,
                         playWhenReady: Boolean,
                         seekTo: Long,
                         skipTimeout: Boolean,
                         myfaceData: Map<Int, ByteArray>?,
                         mochaData: Composite?) -> Unit = onData@{ contentData, contentInfo, playInfo, _, seekTo, _, _, _ ->
        PlayVideoFragment.currContentData = contentData
        val title = contentData.title ?: ""
        val characterName = contentData.characterName ?: ""
        tvCastDisplayText(title, characterName)
        // Chooses the tallest encoding no more than 1080 pixels high. With heights 480, 720, 1080
        // and 2160 it picks 1080; with only 2160 nothing qualifies, maxEncoding is null and the
        // early return below fires.
        val maxEncoding = playInfo.videos?.list?.filter {
            it.encodingOption.height <= 1080
        }?.maxByOrNull {
            it.encodingOption.height
        }
        val source = maxEncoding?.source
        val videoId = contentInfo.videoId ?: ""
        // The format is the first stream's type, or "mp4" when there are no streams.
        val format = playInfo.streams?.firstOrNull()?.type ?: "mp4"
        // A blank or missing source loads nothing, although currContentData and the widget title
        // have already changed.
        if (source.isNullOrBlank()) {
            return@onData
        }
        Logger.d("reqVideo, onData")
        val mediaInfo = MediaContentData.convertMediaInfo(PlayVideoFragment.currContentData, maxEncoding, videoId, true, format)
        // When limit mode is on and the time is out, the item is still registered but without
        // autoplay, and then onTimeout pauses playback and opens the lock screen.
        TimeLimitManager.let {
            if (!(it.isLimitMode() && it.isTimeout())) {
                setCastRegister(mediaInfo, true, seekTo)
            } else {
                Logger.d("time out mode:" + it.isLimitMode() + " | out : " + it.isTimeout())
                setCastRegister(mediaInfo, false, seekTo)
                onTimeout()
            }
        }
    }
    /**
     * reqVideo has no use for list results, so this callback is a no-op.
     */
    private val onListData: (List<ContentListable>) -> Unit = {}

    /**
     * Requests info for the next unblocked item after currContentData in
     * PlayVideoFragment.contentList; the result arrives in onData. For example, with five items,
     * current at index 2 and index 3 blocked, index 4 is requested. When the current item is last,
     * index reaches the list size, the loop condition fails and nothing is requested.
     */
    fun reqVideo() {
        val list = PlayVideoFragment.contentList
        var index = list.indexOf(PlayVideoFragment.currContentData)
        Logger.d("content index:$index")
        if (index < 0) {
            index = 0
        }
        // The loop increments the index before each check and stops after the first request, so at
        // most one request is made per call.
        while (list.size > index) {
            index++
            if (list.size <= index) {
                continue
            }
            val content = list[index]
            if (BlockContentsManager.isBlockedContent(content)) {
                Logger.d("block Content")
                continue
            }
            // The item must be a MediaContentData, because any other ContentListable throws at
            // this cast. The request runs on the IO scheduler and its results come back on the
            // main thread.
            val reqVideo = VideoInfoRequestHelper.reqVideoInfo(applicationContext, content as MediaContentData, onData, onListData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.d("reqVideo $it")
                    }, {
                        Logger.e(Log.getStackTraceString(it))
                    }
                    )
            // Added to compositeDisposable so that onDestroy can cancel the request.
            compositeDisposable.add(reqVideo)
            break
        }
    }

    /**
     * Loads media on the cast receiver, or resumes it when that item is already loaded. Without a
     * session or remote client nothing happens. The progress listener is added with a 1000 ms
     * interval, and it drives updateCastProgress and the time-limit count.
     */
    fun setCastRegister(media: MediaInfo, autoPlay: Boolean = true, seekTo: Long = 0L) {
        mCastSession?.remoteMediaClient?.run {
            registerCallback(object : RemoteMediaClient.Callback() {})
            addProgressListener(remoteProgressListener, 1000L)
            val currentInfo = mediaInfo
            // A new load is requested when nothing is loaded yet, or when both items carry a
            // contentNo and the two differ. If the loaded item has no contentNo, the comparison
            // yields null, which is not false, so the current item is kept.
            val isRequestPlay = if (currentInfo == null) {
                true
            } else {
                Logger.d("new contentNo:" + currentInfo.customData?.get("contentNo") + " | old contenNo:" + media.customData?.get("contentNo"))
                currentInfo.customData?.get("contentNo")?.equals(media.customData?.get("contentNo")) == false
            }
            // For the same item that is neither completed nor stopped, it only calls play() when
            // autoPlay is set and returns without reloading.
            if (!isRequestPlay) {
                if (!PlayVideoFragment.isCompleted && !PlayVideoFragment.isStopped) {
                    if (autoPlay) play()
                    return
                }
            }
            // The previous report gets a single END state, added only if it has none, before it is
            // sent.
            playStateInfo?.apply {
                if (stateQueue.none { it.state == ReportToRMC.PlayState.State.END }) {
                    stateQueue.add(ReportToRMC.PlayState(ReportToRMC.PlayState.State.END))
                }
                send()
            }
            canTimeCount = true
            // With no custom data, nothing is loaded and playStateInfo still refers to the report
            // that was just sent.
            media.customData?.let {
                currentContentNo = it.getInt("contentNo")
                currentContentName = it.getString("name") ?: ""
                val url = it.getString("address") ?: ""
                val videoId = it.getString("videoId") ?: ""
                val duration = it.getLong("duration")
                val isHLS = it.getBoolean("isHLS")
                // The limit counter takes whole seconds: a streamDuration of 95000 ms sets 95.
                TimeLimitManager.setLimitCountTime((media.streamDuration / 1000).toInt())
                load(media, MediaLoadOptions.Builder().setAutoplay(autoPlay).setPlayPosition(seekTo).build())
                // The report encodes the network as 2 for Wi-Fi and 1 otherwise.
                val connectionType: Int = if (wifiConnected) 2 else 1
                // The host of the media address goes into the report. If parsing throws or there
                // is no host, an empty string is used.
                val host = try {
                    Uri.parse(url).host
                } catch (e: Throwable) {
                    ""
                }.orEmpty()
                playStateInfo = ReportToRMC.PlayStateInfo(0L, videoId, isHLS, host, ns = connectionType, du = duration)
            }
        }
    }

    /**
     * A single instance, so that onDestroy removes exactly the listener that setCastRegister
     * added.
     */
    private val remoteProgressListener = RemoteMediaClient.ProgressListener { progressMs, durationMs ->
        updateCastProgress(progressMs, durationMs)
    }

    /**
     * Returns false and shows the update dialog when the link's version parameter is below 1, e.g.
     * version=0. A link with no version parameter, or one that is not an integer, passes.
     */
    fun checkAppVersion(uri: Uri): Boolean {
        val version = UriHelper.getQueryParam(uri, "version")
        version?.toIntOrNull()?.takeIf { 1 > it }?.let {
            val dialog = MessageDialog(this, true)
            dialog.setMessage(getString(R.string.main_update_confirm_messgae))
            dialog.setPositiveButton(getString(R.string.confirm))
            dialog.show()
            return false
        }
        return true
    }

    /**
     * Inflated in onCreate before any view access; onConfigurationChanged reads the splash view
     * through it.
     */
    lateinit var viewBinding: MainActivityBinding

    /**
     * Builds the session listener that onCreate registers with the SessionManager. A session that
     * starts or resumes is treated as connected. One that ends or fails to start or resume is
     * treated as disconnected. The remaining callbacks only log.
     */
    private fun setupCastListener() {
        mSessionManagerListener = object : SessionManagerListener<CastSession> {
            // Sets isTVCastMode and the session before calling tvCastUIUpdate, so that the widget
            // sees the new mode. It then moves a PlayVideoFragment on top into cast mode and posts
            // the cast notification.
            private fun onApplicationConnected(castSession: CastSession) {
                isTVCastMode = true
                mCastSession = castSession
                tvCastUIUpdate(tvCast, isTVCastMode)
                val frag = peekFragment()
                if (frag != null && frag is PlayVideoFragment) {
                    frag.updateCastMode(true, frag.isPlaying())
                    frag.updateTvCastButton(tvCast, isTVCastMode)
                }
                notificationShow()
            }

            // The disconnect toast appears only when cast mode was on. A start that fails from
            // idle therefore clears state without a message.
            private fun onApplicationDisconnected() {
                if (isTVCastMode) {
                    val msg = getString(R.string.tv_cast_mode_disconnect)
                    showToast(msg)
                }
                isTVCastMode = false
                Logger.d("ApplicationDisconnected isTVCastMode:$isTVCastMode")
                val frag = peekFragment()
                if (frag != null && frag is PlayVideoFragment) {
                    frag.onCastDisconnected()
                }
                tvCastUIUpdate(tvCast, isTVCastMode)
            }

            override fun onSessionEnded(session: CastSession, error: Int) {
                Logger.d("sessionEnd")
                onApplicationDisconnected()
            }

            override fun onSessionEnding(session: CastSession) {
                Logger.d("sessionEnding")
            }

            override fun onSessionResumeFailed(session: CastSession, error: Int) {
                Logger.d("sessionResumeFailed")
                onApplicationDisconnected()
            }

            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                Logger.d("sessionResumed")
                onApplicationConnected(session)
            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {
                Logger.d("sessionResuming")
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
                Logger.d("sessionStartFailed error:$error")
                onApplicationDisconnected()
            }

            override fun onSessionStarted(session: CastSession, sessionId: String) {
                Logger.d("sessionStart")
                onApplicationConnected(session)
            }

            override fun onSessionStarting(session: CastSession) {
                Logger.d("sessionStarting")
            }

            override fun onSessionSuspended(session: CastSession, reason: Int) {
                Logger.d("sessionStartSuspended")
            }
        }
    }

    /**
     * On a fresh start it creates HOME and passes the launch intent's URI to it as SchemeData.
     * After a restore it reuses the restored HOME, which must exist, because the cast throws on
     * null.
     */
    private fun initHomeMain() {
        if (!isRestored) {
            val fragment = HomeMainFragment()
            val intent = intent
            if (intent != null) {
                val data = intent.data
                if (data != null) {
                    fragment.schemeData = SchemeData(data)
                }
            }
            supportFragmentManager.beginTransaction().replace(R.id.frame_home_main, fragment, "HOME").commit()
            homeFragment = fragment
        } else {
            // Seeds the listener with the restored count, so that its first change is compared
            // against the real previous size rather than 0.
            onBackStackChangedListener.backStackCount = supportFragmentManager.backStackEntryCount
            homeFragment = supportFragmentManager.findFragmentByTag("HOME") as HomeMainFragment
        }
        // Registered on both paths. Pops are detected by comparing with backStackCount, so the
        // listener must see every change from here on.
        supportFragmentManager.addOnBackStackChangedListener(onBackStackChangedListener)
        // The listener returns false, so touches on this view pass through to whatever handles
        // them next.
        findViewById<View>(R.id.rl_touch).setOnTouchListener { _, _ ->
            false
        }
    }

    /**
     * Runs after the intro ends, right away after a restore, and again when a popped tutorial
     * leaves the back stack empty. It returns early while the activity is finishing.
     */
    private fun readyToHome() {
        if (isFinishing) {
            return
        }
        SoundEffectManager.prepareAndPlayBgmPlayer()

        // The tutorial flag is cleared before the tutorial is shown. When the tutorial is popped
        // and the stack is empty, onBackStackChangedListener calls this method again, and that
        // time the flag is off.
        if (JrNaverPref.needTutorial()) {
            JrNaverPref.setNeedTutorial(false)
            showTutorial()
            return
        }

        // Brings back the frame that the first onResume hid, now that the intro is over.
        findViewById<FrameLayout>(R.id.frame_splash).visibility = View.VISIBLE

        // HOME receives the negation of the base class's tryMigrateLike; this class's own override
        // is bypassed with super.
        homeFragment?.ready(!super.tryMigrateLike())

        ScreenCode.HOME.sendScreenCode()
        // A link stored by onNewIntent during the tutorial takes priority over the launch intent.
        deepLinkIntent = deepLinkIntent ?: intent
        // Only links whose scheme starts with "http" or "jrnaverphone" are handled, and they must
        // also pass checkAppVersion. Any other scheme is ignored without a message.
        deepLinkIntent?.data?.let { uri ->
            val isValidDomain = when {
                uri.scheme?.startsWith("http") == true -> {
                    checkAppVersion(uri)
                }
                uri.scheme?.startsWith("jrnaverphone") == true -> {
                    checkAppVersion(uri)
                }
                else -> {
                    false
                }
            }

            if (isValidDomain) {
                // When offline, any player on top is paused, the network popup is shown and the
                // method returns, which also skips checkAudioService.
                if (!networkConnected) {
                    val frag = peekFragment()
                    if (frag != null) {
                        if (frag is PlayVideoFragment) {
                            frag.pausePlayer()
                        } else if (frag is AudioPlayerFragment) {
                            frag.pausePlayer()
                        }
                    }

                    UIUtil.networkFailPopup(this).show()
                    return
                }
                // processBgm runs before the link is requested, so the music state matches the
                // current top screen.
                processBgm()
                deepLinkUri = uri
                DeepLinkRequestHelper.requestWith(uri, onDeepLinkResponse, compositeDisposable)
            }
        }
        // Reopens the audio player screen when audio is already playing, for example after a
        // restore.
        checkAudioService()
    }

    /**
     * Allows state loss, because the tutorial can be pushed from readyToHome after the state has
     * been saved.
     */
    private fun showTutorial() {
        val content = TutorialFragment.newInstance()
        putFragment(content, content.fragmentTag, allowingStateLose = true)
    }

    /**
     * Creates the music player if needed and keeps its state in line with the top screen. Music
     * starts when nothing else plays and the top entry is not one of four player-like tags. It
     * pauses when it is playing under one of those tags. This tag list repeats the one in
     * onBackStackChangedListener, so both must change together.
     */
    private fun processBgm() {
        if (!SoundEffectManager.isCreated) {
            SoundEffectManager.createBgmPlayer(appContext)
        }

        // The top tag is null when only HOME is showing, and null matches none of the four tags.
        val topFragmentTag = getCurrentBackStackEntryName()
        if (!SoundEffectManager.isPlayingBgmPlayer() &&
                !AudioPlayerManager.isPlaying() &&
                topFragmentTag != AudioPlayerFragment.TAG &&
                topFragmentTag != "PLAYER" &&
                topFragmentTag != "WebViewFragment" &&
                topFragmentTag != "CONVERSATION") {
            SoundEffectManager.playBgmPlayer()
        } else if (SoundEffectManager.isPlayingBgmPlayer() &&
                (topFragmentTag == AudioPlayerFragment.TAG ||
                        topFragmentTag == "PLAYER" ||
                        topFragmentTag == "WebViewFragment" ||
                        topFragmentTag == "CONVERSATION")) {
            // In any other combination, the music is left as it is.
            SoundEffectManager.pause(true)
        }
    }

    /**
     * The empty MediaContentData, with no list, reopens the audio screen for the audio that is
     * already playing. The call passes through playAudioContent's checks, so it can still be
     * refused.
     */
    private fun checkAudioService(): Boolean {
        if (AudioPlayerManager.isPlaying()) {
            playAudioContent(MediaContentData(), null, null)
            return true
        }
        return false
    }

    /**
     * True for the content type that UIUtil maps from GROUP_VIDEO; playVideoContent then shows the
     * agreement dialog first.
     */
    private fun checkBBCContents(videoContentData: MediaContentData): Boolean {
        return videoContentData.contentsType == UIUtil.parseContentType(JrNaverRequest.TypeList.GROUP_VIDEO)
    }

    // Ignores taps that come within 500 ms of the last one.
    private fun checkLatency(): Unit? {
        // Null means the tap is throttled, and callers return early on null. A tap let through is
        // recorded in lastClickTime (a fragment's isBusy reads it); onStart resets it to 0.
        return if (System.currentTimeMillis() - AbsJrFragment.lastClickTime < 500L) null else Unit.also { AbsJrFragment.lastClickTime = System.currentTimeMillis() }
    }

    /**
     * Takes the host activity as a parameter; this class always passes itself.
     */
    fun showLimitedContentPopup(activity: Activity) {
        val dialog = MessageDialog(activity, true)
        dialog.setMessage(getString(R.string.main_limit_popup_message))
        dialog.setPositiveButton(getString(R.string.confirm))
        dialog.show()
    }

    /**
     * Returning true means the caller must not open the content. An age-limited item shows the
     * popup. A restricted item re-sends the last deep link with requestWithLimit: a 200 reply with
     * data opens that data, and any other reply shows the popup. If no deep link was ever
     * requested, a restricted item returns true and shows nothing.
     */
    fun checkLimitedContent(data: ContentListable): Boolean {
        if (RestrictionManager.isAgeLimited(data)) {
            showLimitedContentPopup(this)
            return true
        } else if (RestrictionManager.isRestricted(data)) {
            deepLinkUri?.let {
                DeepLinkRequestHelper.requestWithLimit(it, compositeDisposable) { code, _, data2 ->
                    if (code == 200 && data2 != null) {
                        // Content returned by the limited request is opened directly and is not
                        // checked again by this method.
                        gotoContent(data2 as ContentListable)
                    } else {
                        showLimitedContentPopup(this)
                    }
                }
            }
            return true
        }
        return false
    }

    fun showNoContentPopup(activity: Activity) {
        val dialog = MessageDialog(activity, true)
        dialog.setMessage(getString(R.string.main_no_content_popup_message))
        dialog.setPositiveButton(getString(R.string.confirm))
        dialog.show()
    }

    /**
     * Handles the server's reply to a deep link. A 200 with data is checked for limits and then
     * opened; the data must be a ContentListable, or the cast throws. A 200 without data shows the
     * no-content popup. Any other code is dropped without a message.
     */
    private val onDeepLinkResponse: OnDeepLinkResponseT = { code, _, data ->
        if (data != null) {
            if (code == 200) {
                (data as ContentListable).also {
                    if (!checkLimitedContent(it)) {
                        gotoContent(it)
                    }
                }
            }
        } else {
            if (code == 200) {
                showNoContentPopup(this)
            }
        }
    }

    /**
     * Returns the name of the top back-stack entry, or null when only HOME is showing. Because
     * putFragment uses the same string as the tag and the entry name, this is also the top
     * fragment's tag.
     */
    fun getCurrentBackStackEntryName(): String? {
        val currStackSize = supportFragmentManager.backStackEntryCount
        if (currStackSize > 0) {
            return supportFragmentManager.getBackStackEntryAt(currStackSize - 1).name
        }
        return null
    }

    /**
     * Defers to the base class only when the entry count plus offset is positive. Otherwise, for
     * example with no entries and offset 0, it returns HOME, which can be null before
     * initHomeMain's commit has run.
     */
    override fun peekFragment(offset: Int): Fragment? {
        if (supportFragmentManager.backStackEntryCount + offset > 0) {
            return super.peekFragment(offset)
        }
        return supportFragmentManager.findFragmentByTag("HOME")
    }

    /**
     * Adds the fragment rather than replacing, so the screen below stays attached until
     * onEnterTransitionEnd hides it. The name serves both as the tag and as the back-stack entry
     * name, and the other methods compare those strings. Animation arguments of 0 mean no
     * animation.
     */
    fun putFragment(fragment: Fragment,
                    name: String,
                    pushEnterAnim: Int = 0,
                    pushExitAnim: Int = 0,
                    popEnterAnim: Int = 0,
                    popExitAnim: Int = 0,
                    frameResId: Int = R.id.frame_fragments,
                    allowingStateLose: Boolean = false) {
        // Requests made while finishing, or after the state is saved without allowingStateLose,
        // are dropped without a message.
        if (isFinishing) {
            return
        }
        if (supportFragmentManager.isStateSaved && !allowingStateLose) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(pushEnterAnim, pushExitAnim, popEnterAnim, popExitAnim)
        // Every screen pushed here becomes a back-stack entry, so Back pops it and
        // onBackStackChangedListener reacts.
        transaction.add(frameResId, fragment, name).addToBackStack(name)
        if (allowingStateLose) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
    }

    /**
     * The positive button saves mobile-data consent and then reruns the refused action, which now
     * passes the Wi-Fi check. Cancel or an outside tap drops the action.
     */
    private fun showWifiAlert(onAllow: () -> Unit) {
        val dialog = MessageDialog(this, false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setMessage(getString(R.string.main_wifi_alert_popup_message))
        dialog.setNegativeButton(getString(R.string.cancel), null)
        dialog.setPositiveButton(getString(R.string.main_system_option_change_message)) {
            JrNaverPref.setAllowMobileData(true)
            onAllow()
        }
        dialog.show()
    }

    /**
     * The target text is formatted into the warning string resource.
     */
    private fun showTvCastWarning(target: String) {
        val dialog = MessageDialog(this, false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setMessage(getString(R.string.tv_cast_mode_warning, target))
        dialog.setNegativeButton(getString(R.string.confirm), null)
        dialog.show()
    }

    /**
     * The checks run in this order: tap throttle, cast mode, network, mobile-data consent. The
     * first one that fails returns false with its own popup or toast. A player already on top is
     * popped at once, audio playback stops, and the audio screen is pushed into the player frame.
     */
    private fun playAudioContent(audioContentData: MediaContentData, list: List<MediaContentData>? = null, totalContentCount: Int? = null): Boolean {
        if (checkLatency() == null) {
            return false
        }
        // Audio is refused outright while the cast mode flag is on.
        if (isTVCastMode) {
            showTvCastWarning("\uc624\ub514\uc624")
            return false
        }
        if (!networkConnected) {
            UIUtil.networkFailPopup(this).show()
            return false
        }
        // The retry after consent passes only the item and the list.
        if (!wifiConnected && !JrNaverPref.isAllowMobileData()) {
            showWifiAlert { playAudioContent(audioContentData, list) }
            return false
        }
        try {
            // When a video or audio player is on top, popBackStackImmediate() is called first. A failure there is
            // logged, and the new player is still pushed.
            if (getCurrentBackStackEntryName() == "PLAYER" || getCurrentBackStackEntryName() == AudioPlayerFragment.TAG) {
                supportFragmentManager.popBackStackImmediate()
            }
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
        }
        // Stops current audio before the new screen is created, so two tracks never overlap.
        AudioPlayerManager.stop()
        // Each item's offset is overwritten with its position in the list passed in. A filtered
        // list [a, b, c] gets offsets 0, 1 and 2, whatever their places in the original list.
        if (!list.isNullOrEmpty()) {
            list.forEachIndexed { index, data ->
                data.offset = index
            }
        }
        // Uses the player frame and up/down animations, under the AudioPlayerFragment.TAG name
        // that processBgm and the back-stack listener check.
        putFragment(AudioPlayerFragment.newInstance(audioContentData, list, totalContentCount), AudioPlayerFragment.TAG,
                R.animator.anim_player_up_in, popExitAnim = R.animator.anim_player_down_out,
                frameResId = R.id.frame_fragment_play_video)
        return true
    }

    /**
     * Uses the same gate as playAudioContent, plus three more checks. Content with
     * DdadoriManager.serviceNo is refused in cast mode. A lone blocked item or a fully blocked
     * list shows a toast. Group-video content first goes through BbcLayerDialog.
     */
    private fun playVideoContent(videoContentData: MediaContentData, list: List<MediaContentData>? = null, totalVideoCount: Int? = null): Boolean {
        // The tap throttle comes first, so a refused tap still does not update lastClickTime.
        if (checkLatency() == null) {
            return false
        }
        if (DdadoriManager.isDdadoriContent(videoContentData.serviceNo) && isTVCastMode) {
            showTvCastWarning("\uc8fc\uc778\uacf5 \ub3d9\uc694")
            return false
        }
        if (!networkConnected) {
            UIUtil.networkFailPopup(this).show()
            return false
        }
        // With no list, a blocked single item is refused; with a list, the list check below
        // decides.
        if (list.isNullOrEmpty() && BlockContentsManager.isBlockedContent(videoContentData)) {
            showToast(getString(R.string.video_blocked_contents_in_list))
            return false
        }
        if (BlockContentsManager.isBlockedContent(list)) {
            showToast(getString(R.string.video_blocked_contents_in_list))
            return false
        }
        if (!wifiConnected && !JrNaverPref.isAllowMobileData()) {
            showWifiAlert { playVideoContent(videoContentData, list) }
            return false
        }
        // The agreement check looks at the first playable item in the list, or at the tapped item
        // when the list gives none.
        val firstContent = BlockContentsManager.getFirstPlayableContent(list) ?: videoContentData
        if (JrNaverPref.getBbcAgreedDate() == "" && !BlockContentsManager.isBlockedContent(firstContent) && checkBBCContents(firstContent)) {
            val dialog = jrBBCSpecialDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            // The dialog's callback reruns playVideoContent from the top, so every check applies
            // again.
            jrBBCSpecialDialog = BbcLayerDialog(this) {
                playVideoContent(videoContentData, list)
            }
            jrBBCSpecialDialog?.show()
            return false
        }
        try {
            if (getCurrentBackStackEntryName() == "PLAYER" || getCurrentBackStackEntryName() == AudioPlayerFragment.TAG) {
                supportFragmentManager.popBackStackImmediate()
            }
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
        }
        if (!list.isNullOrEmpty()) {
            list.forEachIndexed { index, data ->
                data.offset = index
            }
        }
        putFragment(PlayVideoFragment.newInstance(videoContentData, list, totalVideoCount), "PLAYER",
                R.animator.anim_player_up_in, popExitAnim = R.animator.anim_player_down_out,
                frameResId = R.id.frame_fragment_play_video)
        return true
    }

    /**
     * Opens the content's objectUrl in a ContentWebFragment inside the player frame, after the
     * same throttle, network and consent checks. A blank objectUrl returns false without a
     * message.
     */
    private fun runWebView(data: MediaContentData): Boolean {
        if (checkLatency() == null) {
            return false
        }
        if (!networkConnected) {
            UIUtil.networkFailPopup(this).show()
            return false
        }
        if (!wifiConnected && !JrNaverPref.isAllowMobileData()) {
            showWifiAlert { runWebView(data) }
            return false
        }
        if (!data.objectUrl.isNullOrBlank()) {
            // The cast widget is hidden while the web view is open.
            findViewById<FrameLayout>(R.id.tvcast_widget_frame).visibility = View.GONE
            val fragment = ContentWebFragment.newInstance(data)
            putFragment(fragment, fragment.fragmentTag, R.animator.anim_player_up_in,
                    popExitAnim = R.animator.anim_player_down_out, frameResId = R.id.frame_fragment_play_video)
            return true
        }
        return false
    }

    /**
     * Every list item must be a SketchbookData, or the map throws. The start position is the
     * tapped item's index, or -1 if it is not in the list. nextOffset is passed as a string, and
     * null stays null.
     */
    private fun goToSketchbookViewer(contentData: SketchbookData, list: List<ContentListable>, nextOffset: Int?) {
        putFragment(SketchbookListFragment.newInstanceWithOffset(list.map { it as SketchbookData }, list.size, list.indexOf(contentData), nextOffset?.toString()),
                "SketchbookListFragment", R.animator.anim_player_up_in, popExitAnim = R.animator.anim_player_down_out,
                frameResId = R.id.frame_fragment_play_video)
    }

    /**
     * Used for deep-link results. When a player or web view is on top, popBackStack() is called first, and
     * an open search screen has its keyboard hidden. mediaType 2 opens audio, 4 opens the web
     * view, and anything else opens video; their return values are ignored.
     */
    private fun gotoContent(data: ContentListable) {
        // peekFragment returns HOME on an empty stack, and HOME matches none of these types.
        val fragment = peekFragment()
        if (fragment != null) {
            if (fragment is ContentWebFragment || fragment is AudioPlayerFragment || fragment is PlayVideoFragment) {
                supportFragmentManager.popBackStack()
            }
            if (fragment is SearchFragment) {
                fragment.hideKeyboard()
            }
        }
        when (data) {
            is SubListData -> goToListSub(data)
            is ThemeData -> goToListSub(data as SubListData)
            is MediaContentData -> when (data.mediaType) {
                2 -> playAudioContent(data)
                4 -> runWebView(data)
                else -> playVideoContent(data)
            }
        }
    }

    /**
     * Sketchbook items need a non-empty list. For media, type 1 plays video, 2 plays audio, 4 and
     * 32 open the web view, and other types or classes return false. The list is narrowed to the
     * tapped item's type, and every element must be a MediaContentData. Tapping a video in [video,
     * audio, video] gives a two-item list. The offset argument is passed on as the total count.
     */
    override fun runContent(contentData: ContentListable, list: List<ContentListable>?, offset: Int?): Boolean {
        if (contentData is SketchbookData) {
            if (list.isNullOrEmpty()) {
                return false
            }
            goToSketchbookViewer(contentData, list, offset)
            return true
        }
        if (contentData !is MediaContentData) {
            return false
        }
        return when (contentData.mediaType) {
            1 -> {
                val videoList = list?.map { it as MediaContentData }?.filter { it.mediaType == 1 }
                playVideoContent(contentData, videoList, offset)
            }
            2 -> {
                val audioList = list?.map { it as MediaContentData }?.filter { it.mediaType == 2 }
                playAudioContent(contentData, audioList, offset)
            }
            4, 32 -> runWebView(contentData)
            else -> false
        }
    }

    /**
     * With skipParentCheck it opens SettingActivity for result code 2. Otherwise it opens the lock
     * screen in mode_lock 1, whereas onTimeout uses mode 0.
     */
    override fun goToSetting(skipParentCheck: Boolean): Boolean {
        if (checkLatency() == null) {
            return false
        }
        if (skipParentCheck) {
            startActivityForResult(Intent(this, SettingActivity::class.java), 2)
        } else {
            val intent = Intent(this, LockScreenActivity::class.java)
            intent.putExtra("mode_lock", 1)
            startActivity(intent)
        }
        return true
    }

    /**
     * A ServiceData flagged isPapagoKids is handed to HOME before the tap throttle and does not
     * count as a tap.
     */
    override fun goToListSub(subListData: SubListData): Boolean {
        if (subListData is ServiceData && subListData.isPapagoKids) {
            homeFragment?.launchPapagoKidsActivity()
            return true
        }
        if (checkLatency() == null) {
            return false
        }
        // List screens enter and leave with the list_sub animations and use the fragment's own
        // tag.
        val fragment = ListSubFragment.newInstance(subListData)
        putFragment(fragment, fragment.fragmentTag, R.animator.anim_list_sub_in, popExitAnim = R.animator.anim_list_sub_out)
        return true
    }

    override fun goToConversation() {
        if (checkLatency() == null) {
            return
        }
        val fragment = ConversationSearchFragment()
        putFragment(fragment, fragment.fragmentTag, R.animator.anim_list_sub_in, popExitAnim = R.animator.anim_list_sub_out)
    }

    /**
     * Refuses when the base class's tryMigrateLike returns true.
     */
    override fun goToFavorite(reqLogin: Boolean): Boolean {
        if (checkLatency() == null) {
            return false
        }
        if (super.tryMigrateLike()) {
            return false
        }
        val fragment = FavoriteSubFragment.newInstance()
        putFragment(fragment, fragment.fragmentTag, R.animator.anim_transition_left_in, popExitAnim = R.animator.anim_transition_left_out)
        return true
    }

    /**
     * A keyword with a search screen already open runs in that screen. A blank keyword with one
     * open does nothing. Otherwise a new search screen is pushed. For example, goToSearch("cat")
     * with SEARCH open calls search("cat") and pushes nothing.
     */
    override fun goToSearch(keyword: String?) {
        if (checkLatency() == null) {
            return
        }
        if (!keyword.isNullOrBlank()) {
            val searchFragment = supportFragmentManager.findFragmentByTag("SEARCH") as SearchFragment?
            if (searchFragment != null) {
                searchFragment.search(keyword)
                return
            }
        }
        if (keyword.isNullOrBlank() && supportFragmentManager.findFragmentByTag("SEARCH") != null) {
            return
        }
        val fragment = SearchFragment.newInstance(keyword)
        putFragment(fragment, fragment.fragmentTag, R.animator.anim_transition_right_in, popExitAnim = R.animator.anim_transition_right_out)
    }

    /**
     * Lets HOME react when a fragment above it reports that it was destroyed.
     */
    override fun onDestroyFragment() {
        homeFragment?.onFragmentDestroyed()
    }

    // Hides the fragment under the one that has just entered.
    override fun onEnterTransitionEnd() {
        val count = supportFragmentManager.backStackEntryCount
        if (count == 0) {
            return
        }
        // The entry below the top is at index count minus 2. With a single entry, the screen below
        // is HOME; for example, count 1 hides HOME. onBackStackChangedListener shows it again when
        // the top is popped.
        val name = if (count > 1) {
            supportFragmentManager.getBackStackEntryAt(count - 2).name.toString()
        } else {
            "HOME"
        }
        val fragment = supportFragmentManager.findFragmentByTag(name)
        if (fragment != null) {
            supportFragmentManager.beginTransaction().run {
                hide(fragment)
                commitAllowingStateLoss()
            }
        }
    }

    override fun updateContentsList() {
        val frag = peekFragment()
        if (frag != null && frag is BaseScreenFragment) {
            frag.updateContents()
        }
        homeFragment?.updateContents()
    }

    /**
     * Pauses local audio and cast media, swapping the widget icon to "play". It then sets
     * isTimeoutCalled so that later zero ticks are ignored, and opens the lock screen in mode_lock
     * 0.
     */
    override fun onTimeout() {
        if (AudioPlayerManager.isPlaying()) {
            AudioPlayerManager.pause()
        }
        if (isTVCastMode) {
            mCastSession?.remoteMediaClient?.let {
                it.pause()
                findViewById<ImageView>(R.id.iv_widget).setImageResource(R.drawable.tvcast_widget_play)
            }
        }
        // Set before the lock screen starts, so that the onStart callback, which runs again when
        // the user returns, sees it.
        isTimeoutCalled = true
        val intent = Intent(this, LockScreenActivity::class.java)
        intent.putExtra("mode_lock", 0)
        startActivity(intent)
    }

    /**
     * The top fragment may consume Back. On an empty stack, the first press shows a toast and
     * queues a 2000 ms message. A second press while that message is pending skips this branch,
     * tries to cancel the stored toast and reaches super.onBackPressed.
     */
    override fun onBackPressed() {
        val frag = peekFragment()
        if (frag != null && frag is AbsJrFragment && frag.handleBackPressed()) {
            return
        }
        if (supportFragmentManager.backStackEntryCount == 0 && !finishHandler.hasMessages(WHAT_WAIT_BACK_TO_FINISH)) {
            showToast(getString(R.string.main_backpress_popup_message))
            finishHandler.sendMessageDelayed(finishHandler.obtainMessage(WHAT_WAIT_BACK_TO_FINISH, findViewById<View>(R.id.jrToastView)), 2000L)
            findViewById<RelativeLayout>(R.id.toast_layout).tag = findViewById<View>(R.id.jrToastView)
            return
        }
        // Cancelling is wrapped in a try, and a failure is logged so that it never blocks
        // super.onBackPressed.
        try {
            (findViewById<RelativeLayout>(R.id.toast_layout).tag as Toast?)?.cancel()
        } catch (e: Throwable) {
            Logger.e(Log.getStackTraceString(e))
        }
        super.onBackPressed()
    }

    /**
     * isRestored is set before super.onCreate so that it is in place before any other setup runs.
     * An instance that is not the task root finishes right after setContentView and skips the rest
     * of setup, leaving isSetUp false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (null != savedInstanceState) {
            isRestored = true
        }
        super.onCreate(savedInstanceState)
        viewBinding = MainActivityBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        activity = this
        hideSystemUI()
        if (!isTaskRoot()) {
            finish()
            return
        }
        isSetUp = true

        setVolumeControlStream(AudioManager.STREAM_MUSIC)

        initHomeMain()
        hideSystemUI()

        startService(Intent(this, LegacyMigrationService::class.java))

        TimeLimitManager.restart()

        // Cast is set up only when Play services report SUCCESS. A throwing getSharedInstance is
        // logged, and mCastContext stays null.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            try {
                mCastContext = CastContext.getSharedInstance(this)
            } catch (e: Exception) {
                Logger.e(Log.getStackTraceString(e))
            }
        }
        // Picks up a session that already exists, so that a restarted activity can keep
        // controlling the current cast.
        mCastSession = mCastContext?.sessionManager?.currentCastSession
        Logger.d("Cast init : $mCastContext")

        // The state listener is created here but added in onResume.
        mCastStateListener = CastStateListener { state ->
            onCastStateChanged(state)
        }
        setupCastListener()
        // Registered for the activity's lifetime; onDestroy removes it.
        mCastContext?.sessionManager?.addSessionManagerListener(mSessionManagerListener, CastSession::class.java)
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            onTitleClicked(it)
        }
        findViewById<ImageView>(R.id.iv_widget).setOnClickListener {
            onWidgetClicked(it)
        }
        findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            onNextClicked(it)
        }
        // Wires the route button that stays hidden; iv_cast forwards taps to it through
        // onCastClicked.
        CastButtonFactory.setUpMediaRouteButton(this, findViewById<MediaRouteButton>(R.id.media_route_button))
        findViewById<ImageView>(R.id.iv_cast).setOnClickListener {
            onCastClicked(it)
        }
        findViewById<FrameLayout>(R.id.tv_cast_stop).setOnClickListener {
            onCastStopClicked(it)
        }
    }

    /**
     * Releases the shared music, cast listeners, requests, block list and time-limit manager. An
     * instance that finished in onCreate skips this through the isSetUp check.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isSetUp) {
            return
        }
        homeFragment = null
        SoundEffectManager.release()
        // Uses the same remoteProgressListener instance that setCastRegister added.
        mCastSession?.remoteMediaClient?.removeProgressListener(remoteProgressListener)
        mCastContext?.removeCastStateListener(mCastStateListener)
        mCastContext?.sessionManager?.removeSessionManagerListener(mSessionManagerListener, CastSession::class.java)
        compositeDisposable.clear()
        BlockContentsManager.clear()
        TimeLimitManager.destroy()
        Logger.d("Main Destroy")
    }

    /**
     * While the tutorial is showing, the intent is only stored, and readyToHome opens it later.
     * Otherwise the link must use an http or jrnaverphone scheme and pass checkAppVersion before
     * it is requested. An intent without data does nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (supportFragmentManager.findFragmentByTag("TUTORIAL") != null) {
            deepLinkIntent = intent
            return
        }

        val receivedUri: Uri? = intent?.data

        receivedUri?.let { uri ->
            val isValidDomain = when {
                uri.scheme?.startsWith("http") == true ->
                    checkAppVersion(uri)
                uri.scheme?.startsWith("jrnaverphone") == true ->
                    checkAppVersion(uri)
                else ->
                    false
            }
            if (!isValidDomain) {
                return
            }
        }

        // When offline, it pauses any player on top and shows the network popup instead of
        // requesting the link.
        receivedUri?.let {
            if (!networkConnected) {
                val frag = peekFragment()
                if (frag != null) {
                    if (frag is PlayVideoFragment) {
                        frag.pausePlayer()
                    } else if (frag is AudioPlayerFragment) {
                        frag.pausePlayer()
                    }
                }

                UIUtil.networkFailPopup(this).show()
                return
            }

            Logger.d("deepLinkUri:$it")
            deepLinkUri = it
            DeepLinkRequestHelper.requestWith(it, onDeepLinkResponse, compositeDisposable)
        }
    }

    /**
     * The first resume either goes straight home after a restore or starts the birthday or intro
     * video on a fresh start. Later resumes only re-check music. Every resume adds the Cast state
     * listener and registers a new connectivity receiver.
     */
    override fun onResume() {
        super.onResume()
        hideSystemUI()
        when {
            // startOnResume is cleared first, so that a resume while the intro is still playing
            // does not start it again.
            startOnResume -> {
                startOnResume = false
                // 스플래시 화면 노출 처리
                if (isRestored) {
                    (findViewById<FrameLayout>(R.id.frame_splash_video).parent as ViewGroup?)?.removeView(findViewById<FrameLayout>(R.id.frame_splash_video))
                    // The splash video frame is removed, because there is no intro after a
                    // restore.
                    readyToHome()
                } else {
                    // The block list and sound pool are set up before any content can be opened.
                    BlockContentsManager.initBlockedContentsList()
                    SoundEffectManager.initSoundPool(this)

                    // The birthday video plays only when the child info is set, today is the
                    // birthday and the stored name is not blank; otherwise the normal intro plays.
                    ChildInfoData.run {
                        val birthdayName = ChildInfoData.namePrefed
                        if (ChildInfoData.isSetted && todayIsBirthday() && !birthdayName.isNullOrBlank()) {
                            showBirthday(birthdayName)
                        } else {
                            showSplash()
                        }
                    }

                    (findViewById<FrameLayout>(R.id.frame_splash)).visibility = View.GONE
                }
            }
            else -> {
                // Resuming from another activity or from the home screen re-evaluates music
                // against the top screen.
                processBgm()
            }
        }
        mCastContext?.addCastStateListener(mCastStateListener)

        // onStop sets the receiver to null, so this creates a new one on every resume that follows
        // a stop.
        if (receiver == null) {
            receiver = ConnectivityReceiver()
        }
        receiver?.let {
            registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    /**
     * Plays the birthday video and reports the screen. The spoken greeting starts only when the
     * first video frame is rendered, so that sound and picture start together.
     */
    private fun showBirthday(name: String) {
        showIntro("asset:///video/birth.mp4") {
            // The TtsPlayer is kept so that onStart and onStop can resume and pause it; 500L is
            // passed to reqBirthday as given.
            ttsHelperForBirthday = TtsPlayer(TtsListener(this@MainActivity)).also { tts ->
                tts.reqBirthday(this@MainActivity, name, 500L)
            }
        }
        ScreenCode.BIRTHDAY.sendScreenCode()
    }

    // Scales the view so the video fills the screen while keeping its ratio.
    private fun fillScale(destRatio: Float, width: Int, height: Int): Float {
        // A video ratio of 16/9 (about 1.778) on a 1080×2340 screen gives a source ratio of 0.46,
        // so the scale is 2340 / (1080 / 1.778), about 3.85. On a 2340×1080 screen it is 2340 /
        // (1080 × 1.778), about 1.22.
        val sourceRatio: Float = width.toFloat() / height
        return when {
            sourceRatio < destRatio -> height / (width / destRatio)
            sourceRatio > destRatio -> width / (height * destRatio)
            else -> 1f
        }
    }

    /**
     * Plays a bundled asset video in player_view without controls and scales it to fill the
     * screen. When playback ends, it releases the player, removes the splash video frame and calls
     * readyToHome. Other playback errors are not handled here. onFirstFrame runs from the
     * analytics callback when the first frame is rendered.
     */
    private fun showIntro(videoPath: String, onFirstFrame: (() -> Unit)? = null) {
        // A hardware layer is set on the view, which is then scaled with scaleX and scaleY.
        findViewById<PlayerView>(R.id.player_view).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val trackSelector = DefaultTrackSelector(this)
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSize(1, 1))
        val player = SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build()
        findViewById<PlayerView>(R.id.player_view).player = player
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"))
        // This listener both sizes the view when tracks are known and moves to home when the video
        // ends.
        player.addListener(object : Player.Listener {
            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                val all = trackSelections.all
                if (all.isEmpty()) {
                    return
                }
                // The size comes from the first selected track's first format; with no video
                // track selected (no decoder for it) the view is left unscaled. The size is kept
                // for onConfigurationChanged.
                val format = all[0]?.getFormat(0) ?: return
                val width = format.width
                val height = format.height
                Logger.e("width: $width, height: $height")
                // The size is stored so that onConfigurationChanged can rescale after rotation.
                splashVideoSize = Rect(0, 0, width, height)
                val destRatio = width.toFloat() / height
                val playerView = findViewById<PlayerView>(R.id.player_view)
                // Uses the larger of the configured screen size in pixels and the view's current
                // size, so the scale is not computed from a view that is not laid out yet and
                // still has size 0.
                val sw = Math.max(UIUtil.dp2px(this@MainActivity, resources.configuration.screenWidthDp.toFloat()), playerView.width)
                val sh = Math.max(UIUtil.dp2px(this@MainActivity, resources.configuration.screenHeightDp.toFloat()), findViewById<PlayerView>(R.id.player_view).height)
                val scaleBox = fillScale(destRatio, sw, sh)
                findViewById<PlayerView>(R.id.player_view).scaleX = scaleBox
                findViewById<PlayerView>(R.id.player_view).scaleY = scaleBox
            }

            // Only STATE_ENDED is handled. The view's player is released and cleared, which also
            // makes onStart and onStop skip it afterwards.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    findViewById<PlayerView>(R.id.player_view).player?.release()
                    findViewById<PlayerView>(R.id.player_view).player = null
                    (findViewById<FrameLayout>(R.id.frame_splash_video).parent as ViewGroup?)?.removeView(findViewById<FrameLayout>(R.id.frame_splash_video))
                    readyToHome()
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
            }
        })
        // onFirstFrame is null for the normal intro, so only the birthday path reacts here.
        player.addAnalyticsListener(object : AnalyticsListener {
            override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {
                onFirstFrame?.invoke()
            }
        })
        findViewById<PlayerView>(R.id.player_view).useController = false
        // The video starts as soon as it is prepared. onStop and onStart pause and resume it
        // through playWhenReady.
        player.playWhenReady = true
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoPath))

        player.setMediaSource(videoSource)
        player.prepare()

    }

    /**
     * Plays the normal intro and reports the splash screen.
     */
    private fun showSplash() {
        showIntro("asset:///video/intro.mp4")
        ScreenCode.SPLASH.sendScreenCode()
    }

    /**
     * Resets the tap throttle so that the first tap after returning is never refused. It then
     * resumes the intro and the greeting and installs the time-limit callback, which onStop
     * removes.
     */
    override fun onStart() {
        super.onStart()
        AbsJrFragment.lastClickTime = 0L
        // player is null once the intro has ended and been released, and then nothing happens.
        findViewById<PlayerView>(R.id.player_view)?.let {
            it.player?.setPlayWhenReady(true)
        }
        ttsHelperForBirthday?.resume()
        // Runs only while limits are enabled. After onTimeout fires, ticks are ignored until the
        // remaining time rises above zero again. With a video or audio player on top nothing
        // happens. Otherwise, at exactly zero, popBackStack() is called for an open web view and the lock
        // screen opens unless cast media is playing.
        TimeLimitManager.setCallback { remain ->
            if (!TimeLimitManager.isLimitMode()) return@setCallback

            if (isTimeoutCalled) {
                if (remain <= 0L)
                    return@setCallback
                isTimeoutCalled = false
            }

            val frag = peekFragment()
            if (frag != null) {
                if (frag is PlayVideoFragment || frag is AudioPlayerFragment) {
                    // do nothing
                } else {
                    if (remain == 0L) {
                        if (frag is ContentWebFragment) {
                            supportFragmentManager.popBackStack()
                        }

                        if (isTVCastMode && mCastSession?.remoteMediaClient?.isPlaying == true) {
                            // 재생 중인 컨텐츠가 있기 때문에 timeOut 체크 안 함.
                        } else {
                            onTimeout()
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors onStart: pauses the intro and greeting and removes the time-limit callback, so a
     * stopped activity never opens the lock screen. It also unregisters and drops the receiver
     * that onResume registered.
     */
    override fun onStop() {
        super.onStop()
        findViewById<PlayerView>(R.id.player_view)?.let {
            it.player?.setPlayWhenReady(false)
        }
        ttsHelperForBirthday?.pause()
        TimeLimitManager.setCallback(null)
        receiver?.let {
            unregisterReceiver(it)
        }
        receiver = null
    }

    /**
     * Hides the system UI again when focus returns. The top BaseScreenFragment gets
     * onWindowFocused on gain, and its lastInteractionTime is reset on both gain and loss.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus)
            hideSystemUI()
        peekFragment().apply {
            if (this != null && this is BaseScreenFragment) {
                if (hasFocus) onWindowFocused()
                lastInteractionTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Created when the activity is constructed, so it is ready before onBackPressed can run.
     */
    private val finishHandler = NonLeakHandler(this)
    private var notificationManager: NotificationManager? = null
    /**
     * Message code for the back-press exit window, shared by onBackPressed and handleMessage.
     */
    private val WHAT_WAIT_BACK_TO_FINISH = 0


    /**
     * Runs on every back-stack change. It pauses music when the top entry is PLAYER,
     * AudioPlayerFragment.TAG, CONVERSATION or WebViewFragment, and otherwise plays it. On a pop,
     * it shows and refreshes the screen now on top. It returns home after a popped tutorial and
     * records the new count.
     */
    private val onBackStackChangedListener = object : FragmentManager.OnBackStackChangedListener {
        // The previous entry count; a drop below it marks a pop. initHomeMain seeds it after a
        // restore.
        var backStackCount: Int = 0
        // Set when an entry whose name starts with "TUTORIAL" is pushed, so that the pop back to
        // an empty stack can start home.
        private var isTutorialShown: Boolean = false
        override fun onBackStackChanged() {
            val count = supportFragmentManager.backStackEntryCount
            var shouldResumeBgm = true
            // topToHideTag holds the top entry's name, or "HOME" when the stack is empty.
            val topToHideTag: String? = if (count > 0) {
                supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name.also {
                    if (it != null) {
                        shouldResumeBgm = when (it) {
                            "PLAYER" -> {
                                SoundEffectManager.pause(true)
                                false
                            }
                            else ->
                                true
                        }
                        // The if-statements below override the when result for the other
                        // player-like tags, so any of the four leaves shouldResumeBgm false.
                        if (it == AudioPlayerFragment.TAG) {
                            SoundEffectManager.pause(true)
                            shouldResumeBgm = false
                        }
                        if (it == "CONVERSATION") {
                            SoundEffectManager.pause(true)
                            shouldResumeBgm = false
                        }
                        if (it == "WebViewFragment") {
                            SoundEffectManager.pause(true)
                            shouldResumeBgm = false
                        }
                    }
                }
            } else {
                "HOME"
            }
            // Example: popping PLAYER from above a list screen changes the count from 2 to 1.
            // topToHideTag becomes the list screen's tag, and that screen is refreshed and shown
            // again after onEnterTransitionEnd hid it.
            if (backStackCount > count) {
                val backFragmentTag = topToHideTag
                if (!backFragmentTag.isNullOrBlank()) {
                    supportFragmentManager.findFragmentByTag(backFragmentTag)?.let {
                        when (it) {
                            is HomeMainFragment -> {
                                it.refreshMajorSettingValue()
                            }
                            is ListSubFragment -> {
                                it.refreshMajorSettingValue()
                            }
                            is FavoriteSubFragment -> {
                                it.refreshList()
                            }
                        }


                        supportFragmentManager.beginTransaction().run {
                            show(it)
                            commitAllowingStateLoss()
                        }
                    }
                }

                // The tutorial was popped back to HOME, so the home setup that showTutorial
                // deferred runs now.
                if (count == 0 && isTutorialShown) {
                    isTutorialShown = false
                    readyToHome()
                }

                // After any pop, the cast widget is redrawn, because its visibility depends on the
                // top screen.
                tvCastUIUpdate()
            } else if (topToHideTag?.indexOf("TUTORIAL") == 0) {
                isTutorialShown = true
            }

            // Music restarts after any change whose top is not player-like, including a pop back
            // to HOME.
            if (shouldResumeBgm) {
                SoundEffectManager.playBgmPlayer()
            }
            hideSystemUI()
            // Stored last, so that the next call compares against this change.
            backStackCount = count
        }
    }

    /**
     * No-argument form for callers that only need a redraw from the current companion state.
     */
    fun tvCastUIUpdate() {
        tvCastUIUpdate(tvCast, isTVCastMode)
    }

    /**
     * The isTVCastMode parameter shadows the companion field, and the first line copies it there.
     * The widget shows only when cast mode is on, the remote queue is not empty and the top is
     * neither a video player nor a web view. The frame is hidden whenever no connected session
     * exists. The icon shows "pause" unless the remote client is not playing.
     */
    private fun tvCastUIUpdate(isFind: Boolean, isTVCastMode: Boolean) {
        MainActivity.isTVCastMode = isTVCastMode
        var icon = R.drawable.tvcast_widget_pause
        var visibility = View.VISIBLE
        val mediaTitle: String
        if (isTVCastMode) {
            val client = mCastSession?.remoteMediaClient
            if (client != null) {
                Logger.d("chrome cast isPlaying:" + client.isPlaying + " | isPaused:" + client.isPaused)
                // A missing media status counts as zero queued items, which hides the widget.
                if ((client.mediaStatus?.queueItemCount ?: 0) <= 0) {
                    visibility = View.GONE
                } else {
                    val frag = peekFragment()
                    // A null top, a video player or a web view on top hides the widget, because
                    // those screens provide their own controls.
                    if (frag == null || frag is PlayVideoFragment || frag is ContentWebFragment) {
                        visibility = View.GONE
                    }
                }

                if (!client.isPlaying) {
                    icon = R.drawable.tvcast_widget_play
                }

                // Reads the title from the receiver's metadata. Any failure along that chain gives
                // an empty string.
                mediaTitle = try {
                    client.currentItem.media.metadata.getString("com.google.android.gms.cast.metadata.TITLE")
                } catch (e: Exception) {
                    ""
                }
                findViewById<TextView>(R.id.tv_title).isSelected = true
            } else {
                mediaTitle = ""
                visibility = View.GONE
            }
        } else {
            val frag = peekFragment()
            if (frag != null && frag is PlayVideoFragment) {
                frag.updateTvCastButton(tvCast, MainActivity.isTVCastMode)
            }
            mediaTitle = ""
            visibility = View.GONE
        }

        // When currContentData has a title, that title and its character name take priority over
        // the receiver's title.
        with(PlayVideoFragment.currContentData) {
            if (title != null) {
                tvCastDisplayText(title ?: "", characterName ?: "")
            } else {
                findViewById<TextView>(R.id.tv_title).text = mediaTitle
            }
        }

        // The frame's visibility follows the computed value only while a connected session exists.
        findViewById<FrameLayout>(R.id.tvcast_widget_frame).visibility =
                if (mCastContext?.sessionManager?.currentCastSession?.isConnected != true) {
                    View.GONE
                } else {
                    visibility
                }
        findViewById<ImageView>(R.id.iv_widget).setImageResource(icon)
        // The route button always stays hidden; iv_cast opens it through performClick.
        findViewById<MediaRouteButton>(R.id.media_route_button).visibility = View.GONE
        if (findViewById<FrameLayout>(R.id.tvcast_widget_frame).visibility == View.VISIBLE) {
            homeFragment?.hideNoticeView()
        }
    }

    /**
     * With both parts non-empty, the name is drawn in grey after the title using HTML, through the
     * flags overload on API 24 and later. Otherwise the two are joined with a space; a title "A"
     * with an empty name shows "A ".
     */
    private fun tvCastDisplayText(contentTitle: String, contentName: String) {
        val text = "$contentTitle $contentName"
        if (contentTitle.isNotEmpty() && contentName.isNotEmpty()) {
            val html = "$contentTitle <font color='#5B5B5B'>$contentName</font>"
            findViewById<TextView>(R.id.tv_title).text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(html)
        } else {
            findViewById<TextView>(R.id.tv_title).text = text
        }
    }

    /**
     * Posts a cast notification that brings this activity back when tapped.
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance that is already on top. The fixed id 101 makes
     * each call replace the previous notification. From API 26 onward a channel id is required,
     * and the builder sets it.
     */
    private fun notificationShow() {
        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = Notification.Builder(this, "air.com.nhncorp.jrapp.tvcast")
                    .setContentTitle(PlayVideoFragment.currContentData.title)
                    .setContentText("")
                    .setSmallIcon(R.drawable.btn_tvcast)
                    .setChannelId("air.com.nhncorp.jrapp.tvcast")
                    .setContentIntent(pendingIntent)
                    .build()
            notificationManager?.notify(101, notification)
        } else {
            val notification = Notification.Builder(this)
                    .setContentTitle(PlayVideoFragment.currContentData.title)
                    .setContentText("")
                    .setSmallIcon(R.drawable.btn_tvcast)
                    .setContentIntent(pendingIntent)
                    .build()
            notificationManager?.notify(101, notification)
        }
    }

    /**
     * Toggles remote playback and swaps the icon to match. A client that reports neither paused
     * nor playing, for example while buffering, is left alone.
     */
    private fun onWidgetClicked(view: View) {
        mCastSession?.remoteMediaClient?.let {
            Logger.d("chrome cast isPlaying:" + it.isPlaying + " | isPaused:" + it.isPaused)
            if (it.isPaused) {
                it.play()
                findViewById<ImageView>(R.id.iv_widget).setImageResource(R.drawable.tvcast_widget_pause)
            } else if (it.isPlaying) {
                it.pause()
                findViewById<ImageView>(R.id.iv_widget).setImageResource(R.drawable.tvcast_widget_play)
            }
        }
    }

    /**
     * Ends the session and stops the receiver's playback. The mode flags are reset later, when the
     * session listener receives onSessionEnded.
     */
    private fun onCastStopClicked(view: View) {
        mCastContext?.sessionManager?.endCurrentSession(true)
        tvCastUIUpdate()

        showToast(
                getString(R.string.tv_cast_mode_disconnect) // 해당 TV와 연결 끊기
        )
    }

    /**
     * The visible cast icon forwards its tap to the hidden route button, which shows the device
     * chooser, and reports the click.
     */
    private fun onCastClicked(view: View) {
        findViewById<MediaRouteButton>(R.id.media_route_button).performClick()
        ClickCode.CODE_VIDEOPLAYER_MEDIACAST.send()
    }

    /**
     * Reopens the player for the item currently being cast, through all of playVideoContent's
     * checks.
     */
    private fun onTitleClicked(view: View) {
        playVideoContent(PlayVideoFragment.currContentData)
    }

    /**
     * Moves the cast to the next unblocked item in the list.
     */
    private fun onNextClicked(view: View) {
        reqVideo()
    }

    /**
     * Any state other than NO_DEVICES_AVAILABLE counts as devices being found, which
     * tvCastUIUpdate receives as isFind.
     */
    private fun onCastStateChanged(state: Int) {
        if (state != CastState.NO_DEVICES_AVAILABLE) {
            Logger.d("cast connect")
        }
        tvCast = state != CastState.NO_DEVICES_AVAILABLE
        tvCastUIUpdate(tvCast, isTVCastMode)
        Logger.d("cast connect : $tvCast")
    }

    /**
     * Rescales the splash view for the new screen size, using the video size stored in
     * onTracksChanged; it does nothing before that.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val q = viewBinding
        splashVideoSize?.run {
            val destRatio = this.width().toFloat() / this.height()

            // mw and mh are the splash view's long and short sides, used as minimums. On a
            // 1080×2340 view after rotation, sw is at least 2340 and sh is at least 1080.
            val mw = Math.max(q.splash.width, q.splash.height)
            val mh = Math.min(q.splash.width, q.splash.height)
            var sw = UIUtil.dp2px(this@MainActivity, newConfig.screenWidthDp.toFloat())
            var sh = UIUtil.dp2px(this@MainActivity, newConfig.screenHeightDp.toFloat())
            sw = Math.max(sw, mw)
            sh = Math.max(sh, mh)

            // The same fill rule as the intro: with a 16/9 video and a 2340×1080 screen, the scale
            // is about 1.22.
            val scaleBox: Float = fillScale(destRatio, sw, sh)
            q.splash.apply {
                scaleX = scaleBox
                scaleY = scaleBox
            }
        }
    }

    /**
     * Acts only on RESULT_OK, handing codes 12, 13 and 16 to ThirdPartyAgreementManager with a
     * follow-up action: open favorites for 12, the base class's like migration for 13 with any
     * throw swallowed, and nothing for 16. super.onActivityResult is called in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_LOGIN_COMMON -> {
                    ThirdPartyAgreementManager.isInProcess(this, requestCode, { goToFavorite(false) })
                }
                13 -> {
                    ThirdPartyAgreementManager.isInProcess(this, requestCode, {
                        try {
                            super.tryMigrateLike()
                        } catch (e: Throwable) {
                        }
                    })
                }
                REQUEST_CODE_LOGIN_FAVORITE -> {
                    ThirdPartyAgreementManager.isInProcess(this, requestCode, {})
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Callers that go through this override always get false; code in this class calls
     * super.tryMigrateLike() to reach the base class's behavior.
     */
    override fun tryMigrateLike(): Boolean {
        return false
    }

    /**
     * PlayVideoFragment's interaction callback is accepted and ignored.
     */
    override fun onFragmentInteraction(uri: Uri) {
    }
}
