/*
 * Runs a voice conversation screen. The microphone button starts speech recognition, and the final
 * Korean text goes to a translation endpoint with the selected target language. The translated
 * text is then shown in a balloon and spoken by TTS. Almost all visual changes go through
 * currentAnimState: every assignment runs onAnimStateChange. That observer swaps the character
 * animation by old and new state and shows or hides the balloons and replay controls. The flags
 * isReplaying and isListeningCanceled are set before a state change and read and reset inside the
 * observer. The language radio buttons are disabled while recognising and re-enabled by
 * backToInitState.
 */
package com.nhncorp.jrapp.screen.papago

import android.Manifest
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.naver.speech.clientapi.e
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.common.MessageDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.common.effect.LottieAnimationPlayer
import com.nhncorp.jrapp.common.interaction.InteractionListener
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.handleResponse
import com.nhncorp.jrapp.data.resp.TranslationResp
import com.nhncorp.jrapp.etc.TtsPlayer
import com.nhncorp.jrapp.etc.createVolumeChangeObserver
import com.nhncorp.jrapp.etc.isVolumeTurnedOff
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.networkConnected
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.nhncorp.jrapp.screen.search.VoiceRecogHelper
import air.com.nhncorp.jrapp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_papago_conversation.*
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

/**
 * 파파고 번역 API를 이용하는 대화형 화면
 */
class PapagoConversationActivity : AbsJrActivity() {

    /**
     * The three character states. Kotlin's observable delegate calls its handler on every
     * assignment, even when the value is unchanged, so assigning the same state replays its
     * branch.
     */
    enum class AnimState {
        IDLE, TALK, LISTEN;
    }

    override val soundReadyOnCreate = true

    /**
     * Holds the translation subscriptions. onDestroy clears it, which disposes them so a late
     * response cannot reach the view callbacks.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Set by the replay tap. The TALK to IDLE branch re-enables the replay button only while this
     * is true, then resets it.
     */
    private var isReplaying = false
    /**
     * Set by cancelListening so that the LISTEN to IDLE branch shows the intro text instead of the
     * repeat prompt. The branch resets it after reading it.
     */
    private var isListeningCanceled = false

    /**
     * Picks the slide direction when the language changes. ENGLISH always slides from the left and
     * JAPANESE from the right. CHINESE slides from the left unless the old value was ENGLISH, so
     * ENGLISH to CHINESE calls updateUi(false). The old != new check matters because the delegate
     * also fires on same-value writes.
     */
    private val onLanguageChange: (KProperty<*>, LanguageCategory, LanguageCategory) -> Unit = { _, old, new ->
        if (old != new) {
            when (new) {
                LanguageCategory.ENGLISH -> {
                    updateUi(true)
                }
                LanguageCategory.CHINESE -> {
                    updateUi(old != LanguageCategory.ENGLISH)
                }
                LanguageCategory.JAPANESE -> {
                    updateUi(false)
                }
            }
        }
    }
    /**
     * Starts as ENGLISH and no handler runs for that initial value. Its animation clips,
     * background and langType feed the state observer, updateUi, translation and TTS.
     */
    private var selectedLanguage by Delegates.observable(LanguageCategory.ENGLISH, onLanguageChange)

    /**
     * Transition table for the character. IDLE chooses an exit clip by the old state. TALK plays a
     * transition clip only when coming from another state. LISTEN always plays a transition clip
     * into the listening loop.
     */
    private val onAnimStateChange: (KProperty<*>, AnimState, AnimState) -> Unit = { _, old, new ->
        Logger.i("${old.name} -> ${new.name}")
        when (new) {
            AnimState.IDLE -> {
                when (old) {
                    // Reached when TTS completes. The replay icon switches back and the replay
                    // button is re-enabled only if this talk was a replay.
                    AnimState.TALK -> {
                        LottieAnimationPlayer.instance
                            .playAndThenLoop(this, papago_anim_view, selectedLanguage.talkingToIdle,
                                selectedLanguage.idleLoop)
                        iv_papago_conversation_replay_icon.setImageResource(2131230860)
                        if (isReplaying) {
                            ssb_papago_conversation_replay_button.isEnabled = true
                            isReplaying = false
                        }
                    }
                    // Recognition ended with a blank result, an error or a cancel. The balloon
                    // shows the repeat prompt, or the intro text when cancelled, and the kid
                    // balloon and replay area are hidden.
                    AnimState.LISTEN -> {
                        conversation_papago_view.typeface = UIUtil.cachedTypeface(R.font.nanum_square)
                        val textId = if (!isListeningCanceled) R.string.papago_conversation_repeat else R.string.papago_conversation_intro
                        isListeningCanceled = false
                        setPapagoText(getString(textId))
                        LottieAnimationPlayer.instance
                            .playAndThenLoop(this, papago_anim_view, selectedLanguage.listeningToIdle,
                                selectedLanguage.idleLoop)
                        ssb_papago_conversation_replay_button.requestStop()
                        conversation_kid_view.visibility = View.GONE
                        group_papago_conversation_replay_area.visibility = View.GONE
                    }
                    // IDLE to IDLE happens from onPause, from the intro's completion after
                    // onPause, and from updateUi reapplying the state. It loops idle directly
                    // without a transition clip.
                    AnimState.IDLE -> {
                        LottieAnimationPlayer.instance.playLoop(this, papago_anim_view, selectedLanguage.idleLoop)
                        conversation_papago_view.typeface = UIUtil.cachedTypeface(R.font.nanum_square)
                        setPapagoText(getString(R.string.papago_conversation_intro))
                        conversation_kid_view.visibility = View.GONE
                        group_papago_conversation_replay_area.visibility = View.GONE
                    }
                }
                // Runs after every IDLE branch and restores the click handling removed on entering
                // TALK from another state.
                group_papago_conversation_replay_area.isClickable = true
            }
            AnimState.TALK -> {
                when (old) {
                    // TALK to TALK comes from onCreate's first assignment, from a replay while
                    // already talking, or from updateUi. It only loops the talking clip and leaves
                    // the button state alone.
                    AnimState.TALK -> {
                        LottieAnimationPlayer.instance.playLoop(this, papago_anim_view, selectedLanguage.talkingLoop)
                    }
                    else -> {
                        val from = if (old == AnimState.LISTEN)
                            selectedLanguage.listeningToTalking else selectedLanguage.idleToTalking
                        LottieAnimationPlayer.instance
                            .playAndThenLoop(this, papago_anim_view, from, selectedLanguage.talkingLoop)
                        ssb_papago_conversation_replay_button.resetAnimation()
                        iv_papago_conversation_replay_icon.setImageResource(2131230861)
                        // While speaking, the microphone button is disabled and the replay area
                        // stops taking clicks until the next IDLE transition.
                        ssb_papago_conversation_replay_button.isEnabled = false
                        group_papago_conversation_replay_area.isClickable = false
                    }
                }
            }
            AnimState.LISTEN -> {
                // Any old state other than IDLE, which means TALK or a repeated LISTEN, uses the
                // talking-to-listening clip.
                val from = if (old == AnimState.IDLE) selectedLanguage.idleToListening else selectedLanguage.talkingToListening
                LottieAnimationPlayer.instance
                    .playAndThenLoop(this, papago_anim_view, from, selectedLanguage.listeningLoop)
                ssb_papago_conversation_replay_button.startListening()
                conversation_papago_view.typeface = UIUtil.cachedTypeface(R.font.nanum_square)
                setKidText("")
                setPapagoText(getString(R.string.papago_conversation_listening))
                conversation_kid_view.visibility = View.GONE
                group_papago_conversation_replay_area.visibility = View.GONE
            }
        }
    }
    /**
     * The initial TALK value runs no handler. onCreate assigns TALK again on a fresh start, which
     * runs the TALK to TALK branch.
     */
    private var currentAnimState by Delegates.observable(AnimState.TALK, onAnimStateChange)

    /**
     * Lazy because the callbacks it receives are declared below. An eager initializer would run
     * before those properties are assigned and would capture null.
     */
    private val voiceRecogHelper by lazy {
        VoiceRecogHelper(
            e.c.PAPAGO,
            onVoiceStart,
            onVoiceStop,
            onVoiceIntensity,
            onVoiceSearch,
            onVoiceResult,
            onVoiceError) }

    private val onVoiceStart: () -> Unit = {
        Logger.d("[onVoiceStart]")
        currentAnimState = AnimState.LISTEN
    }
    /**
     * Clamps the level to 0..4 against a maximum of 4. For example, -3 becomes 0, 7 becomes 4 and
     * 2 stays 2.
     */
    private val onVoiceIntensity: (Int) -> Unit = { intensity ->
        ssb_papago_conversation_replay_button.setIntensity(
            when {
                intensity < 0 -> 0f
                intensity.toFloat() > 4f -> 4f
                else -> intensity.toFloat()
            }, 4)
    }
    /**
     * Partial text is shown in the kid balloon as it arrives, and the button is disabled until the
     * flow settles.
     */
    private val onVoiceSearch: (String) -> Unit = { word ->
        Logger.d("[onVoiceSearch] word: $word")
        if (isActive() && word.isNotBlank()) {
            ssb_papago_conversation_replay_button.isEnabled = false
            setKidText(word)
            conversation_kid_view.visibility = View.VISIBLE
        }
    }
    /**
     * A blank final result returns to IDLE. Otherwise the background dims to 0.2 opacity and the
     * text is sent for translation.
     */
    private val onVoiceResult: (String) -> Unit = { word ->
        Logger.d("[onVoiceResult] word: $word")
        if (isActive()) {
            if (word.isBlank()) {
                backToInitState()
            } else {
                setKidText(word)
                iv_papago_conversation_background
                    .animate()
                    .alpha(BACKGROUND_OPACITY)
                    .setDuration(TRANSITION_DURATION)
                    .withLayer()
                    .start()
                requestTranslation(word)
            }
        }
    }
    /**
     * Shows the network popup, stops the button's listening animation and resets to IDLE.
     */
    private val onVoiceError: () -> Unit = {
        Logger.d("[onVoiceError]")
        UIUtil.networkFailPopup(this).show()
        ssb_papago_conversation_replay_button.cancelListening()
        backToInitState()
    }
    /**
     * Does nothing. State leaves LISTEN through the result, error or cancel paths.
     */
    private val onVoiceStop: () -> Unit = {}

    /**
     * Lazy for the same reason as voiceRecogHelper: onTtsComplete is declared after it.
     */
    private val ttsHelper by lazy { TtsPlayer(onTtsComplete) }
    /**
     * Restores the background to full opacity, reveals the replay area for replaying the last
     * speech, and returns to IDLE.
     */
    private val onTtsComplete: () -> Unit = {
        Logger.d("[onTtsComplete]")
        iv_papago_conversation_background
            .animate()
            .alpha(1f)
            .setDuration(TRANSITION_DURATION)
            .withLayer()
            .start()
        group_papago_conversation_replay_area.visibility = View.VISIBLE
        backToInitState()
    }

    // 콘텐츠 인트로 음성 재생기
    private val introPlayer = MediaPlayer.create(appContext, R.raw.papago_intro).apply {
        // When the intro finishes, the screen goes to IDLE and the language buttons are enabled.
        setOnCompletionListener { backToInitState() }
    }

    /**
     * Set at construction, so taps within the interval after the activity is created are also
     * ignored.
     */
    private var microphoneClickTime = System.nanoTime()

    /**
     * Debounces taps. Elapsed nanoseconds are converted to milliseconds, so a tap 300 ms after the
     * last accepted one returns early without updating the timestamp. If recognition is idle, it
     * stops TTS and the intro, locks the language buttons and starts recognition. Otherwise it
     * cancels recognition.
     */
    private val onMicrophoneClick: (View) -> Unit = click@{
        if (TimeUnit.MILLISECONDS.convert(System.nanoTime() - microphoneClickTime, TimeUnit.NANOSECONDS) < MICROPHONE_CLICK_INTERVAL) {
            return@click
        }
        microphoneClickTime = System.nanoTime()
        if (!voiceRecogHelper.isRunning()) {
            ttsHelper.stop()
            if (introPlayer.isPlaying) {
                introPlayer.pause()
            }
            lang_category_view.run {
                for (i in 0..childCount - 1) {
                    getChildAt(i).isEnabled = false
                }
            }
            requestVoiceRecognition()
        } else {
            cancelListening()
        }
        // Plays only for taps that pass the debounce.
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)
    }

    private val onCloseBtnClick: (View) -> Unit = {
        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_CLOSE)
        finish()
    }

    /**
     * Replay is ignored while the mute label shows. isReplaying is set before switching to TALK so
     * that the later TALK to IDLE branch re-enables the button.
     */
    private val onReplayButtonClick: (View) -> Unit = {
        if (tv_papago_conversation_mute.visibility != View.VISIBLE) {
            isReplaying = true
            currentAnimState = AnimState.TALK
            ttsHelper.replay()
        }
    }

    /**
     * Any id other than the Japanese or Chinese button falls back to ENGLISH.
     */
    private val onLangCheckedChange: (RadioGroup, Int) -> Unit = { _, checkedId ->
        selectedLanguage = when (checkedId) {
            rb_papago_conversation_japanese.id -> LanguageCategory.JAPANESE
            rb_papago_conversation_chinese.id -> LanguageCategory.CHINESE
            else -> LanguageCategory.ENGLISH
        }
    }

    /**
     * The mute label shows only at volume 0.
     */
    private val onVolumeChange: (Int) -> Unit = { newVolume ->
        tv_papago_conversation_mute.visibility = if (newVolume == 0) View.VISIBLE else View.GONE
    }

    /**
     * Runs on the main thread and skips work once finishing. With a non-null translation, the
     * balloon switches to bold and shows the text, then TTS starts and moves the state to TALK.
     */
    private val onTranslationSuccess: (TranslationResp) -> Unit = { data ->
        Logger.d("[onTranslationSuccess]")

        if (isActive()) {
            data.translatedText?.let { translatedText ->
                conversation_papago_view.typeface = UIUtil.cachedTypeface(R.font.nanum_square_bold)
                ssb_papago_conversation_replay_button.enableReply()
                setPapagoText(translatedText)
                requestVoicePlayback(translatedText)
            }
        }
    }
    /**
     * Undoes the dimming from onVoiceResult, shows the network popup and resets the button and the
     * state.
     */
    private val onTranslationFailure: (Exception) -> Unit = { e ->
        Logger.e("[onTranslationFailure] ${e.message}")
        iv_papago_conversation_background
            .animate()
            .alpha(1f)
            .setDuration(TRANSITION_DURATION)
            .withLayer()
            .start()
        UIUtil.networkFailPopup(this).show()
        ssb_papago_conversation_replay_button.cancelListening()
        backToInitState()
    }

    /**
     * Sizes are in pixels and are read lazily, after the activity has its resources, rather than
     * at construction.
     */
    private val minPapagoTextSize by lazy { resources.getDimension(R.dimen.papago_conversation_balloon_papago_text_size_small) }
    private val minKidTextSize by lazy { resources.getDimension(R.dimen.papago_conversation_balloon_kid_text_size_small) }
    private val maxTextSize by lazy { resources.getDimension(R.dimen.papago_conversation_balloon_text_size_normal) }

    /**
     * A quarter of the screen width is the slide distance, for example 270 px on a 1080 px wide
     * screen.
     */
    private val transitionPapagoX by lazy {
        val width = resources.displayMetrics.widthPixels
        width / 4f
    }

    /**
     * The layout must be set before any state assignment because the observer touches its views.
     * The intro and the TALK state start only on a fresh launch, not when restoring.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_papago_conversation)
        volumeControlStream = AudioManager.STREAM_MUSIC // 볼륨 제어
        hideSystemUI()
        // Keeps the mute label in step with volume changes while the screen is open.
        createVolumeChangeObserver(this, onVolumeChange)

        SoundEffectManager.playBgmPlayer(false)

        if (savedInstanceState == null) {
            introPlayer.start()
            currentAnimState = AnimState.TALK
        }
        initUi()
    }

    /**
     * Releases both audio players, disposes pending translations and drops the keep-screen-on flag
     * added in initUi.
     */
    override fun onDestroy() {
        super.onDestroy()
        ttsHelper.release()
        introPlayer.release()
        compositeDisposable.clear()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Leaves a resting screen behind. Listening is cancelled, and a playing intro is paused with
     * the state forced to IDLE. Otherwise only the idle loop is set. TTS stops, the animation is
     * paused, the button is re-enabled and any dimming is removed.
     */
    override fun onPause() {
        super.onPause()
        if (currentAnimState == AnimState.LISTEN) {
            cancelListening()
        }
        if (introPlayer.isPlaying) {
            introPlayer.pause()
            currentAnimState = AnimState.IDLE
        } else {
            LottieAnimationPlayer.instance.playLoop(this, papago_anim_view, selectedLanguage.idleLoop)
        }
        ttsHelper.stop()
        papago_anim_view.pauseAnimation()
        ssb_papago_conversation_replay_button.isEnabled = true

        iv_papago_conversation_background.alpha = 1f
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    /**
     * Restarts the animation paused in onPause and rechecks the mute label, since the volume may
     * have changed while away.
     */
    override fun onResume() {
        super.onResume()
        if (!papago_anim_view.isAnimating()) {
            papago_anim_view.resumeAnimation()
        }
        tv_papago_conversation_mute.visibility = if (isVolumeTurnedOff()) View.VISIBLE else View.GONE
    }

    /**
     * Stops recognition whenever the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        voiceRecogHelper.stop()
    }

    /**
     * Starts recognition again if this is the microphone request and permission is now held.
     * Otherwise, when the system says no rationale should be shown, a dialog offers to open this
     * app's settings page.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_MIC_PERMISSION && voiceRecogHelper.hasPermission()) {
            requestVoiceRecognition()
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                MessageDialog(this).run {
                    setMessage(getString(R.string.papago_microphone_no_permission))
                    setPositiveButton(getString(R.string.settings)) {
                        ContextCompat.startActivity(this@PapagoConversationActivity, Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            data = Uri.fromParts("package", packageName, null)
                        }, null)
                    }
                    show()
                }
            }
        }
    }

    /**
     * Fades the background out, swaps in the new language's image and fades it back. The character
     * fades while sliding out by fromX, jumps to -fromX and slides back to 0. With 1080 px and
     * translateFromLeft true, it leaves to +270 and re-enters from -270.
     */
    private fun updateUi(translateFromLeft: Boolean) {
        iv_papago_conversation_background.animate()
            .alpha(0.0f)
            .setDuration(TRANSITION_DURATION)
            .withLayer()
            .withEndAction {
                iv_papago_conversation_background.setImageResource(selectedLanguage.bgResId)
                iv_papago_conversation_background.animate().alpha(1.0f).start()
            }

        val fromX = if (translateFromLeft) transitionPapagoX else -transitionPapagoX

        papago_anim_view.animate()
            .alpha(0.0f)
            .translationX(fromX)
            .setDuration(TRANSITION_DURATION)
            .withLayer()
            .withEndAction {
                // The character jumps to the opposite side so it re-enters from the direction it
                // did not leave by.
                papago_anim_view.translationX = -fromX
                // 바뀐 언어의 애니메이션으로 현재 상태를 다시 적용
                currentAnimState = currentAnimState
                papago_anim_view.animate()
                    .alpha(1.0f)
                    .translationX(0.0f)
                    .start()
            }
    }

    /**
     * Does nothing once finishing. Otherwise it goes to IDLE and re-enables the language buttons
     * disabled by a microphone tap.
     */
    private fun backToInitState() {
        if (isActive()) {
            currentAnimState = AnimState.IDLE
            lang_category_view.run {
                for (i in 0..childCount - 1) {
                    getChildAt(i).isEnabled = true
                }
            }
        }
    }

    /**
     * The flag must be set before the IDLE transition, because the observer reads it there.
     */
    private fun cancelListening() {
        isListeningCanceled = true
        voiceRecogHelper.cancel()
        backToInitState()
    }

    /**
     * Stays true until finish() has been called on this activity.
     */
    private fun isActive(): Boolean {
        return !isFinishing
    }

    /**
     * The animation listener only invalidates the button so it redraws on each animation event.
     */
    private fun initUi() {
        iv_common_header_close.setOnClickListener(onCloseBtnClick)
        group_papago_conversation_replay_area.setOnClickListener(onReplayButtonClick)
        lang_category_view.setOnCheckedChangeListener(onLangCheckedChange)
        ssb_papago_conversation_replay_button.apply {
            setOnClickListener(onMicrophoneClick)
            setOnAnimationEndListener(object : InteractionListener {
                override fun onStart() = invalidate()
                override fun onStop() = invalidate()
                override fun onReset() = invalidate()
            })
        }
        ssb_papago_conversation_replay_button.setUseCheckIconAnim(true)
        // Keeps the character's balloon drawn above the views that overlap it.
        conversation_papago_view.bringToFront()
        // screen off 되지 않도록 설정
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Without a network connection, it resets right away. Otherwise it requests a Korean to
     * selected-language translation on the IO scheduler. Results come back on the main thread
     * because both callbacks touch views, and the subscription is tracked for disposal.
     */
    private fun requestTranslation(query: String) {
        if (!networkConnected) {
            UIUtil.networkFailPopup(this).show()
            ssb_papago_conversation_replay_button.cancelListening()
            backToInitState()
            return
        }
        val disposable = JrServiceFactory.jrService.translate(LangType.KOREAN.code, selectedLanguage.langType.code, query)
            .handleResponse()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onTranslationSuccess(it) },
                { onTranslationFailure(UIUtil.exception(it)) }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Speaks on the music stream that the screen's volume keys control, then switches to TALK.
     * onTtsComplete later returns to IDLE.
     */
    private fun requestVoicePlayback(text: String) {
        if (!networkConnected) {
            UIUtil.networkFailPopup(this).show()
            ssb_papago_conversation_replay_button.cancelListening()
            backToInitState()
            return
        }
        ttsHelper.reqTTS(text, AudioManager.STREAM_MUSIC, selectedLanguage.langType, true)
        ssb_papago_conversation_replay_button.requestStop()
        currentAnimState = AnimState.TALK
    }

    /**
     * Passes the request code so a permission prompt's answer comes back through
     * onRequestPermissionsResult.
     */
    private fun requestVoiceRecognition(){
        if (!networkConnected) {
            UIUtil.networkFailPopup(this).show()
            ssb_papago_conversation_replay_button.cancelListening()
            backToInitState()
            return
        }

        voiceRecogHelper.start(this, REQUEST_CODE_MIC_PERMISSION)
    }

    private fun setKidText(word: String) {
        updateConversationText(conversation_kid_view, word, minKidTextSize, maxTextSize)
    }

    private fun setPapagoText(word: String) {
        updateConversationText(conversation_papago_view, word, minPapagoTextSize, maxTextSize)
    }

    // 텍스트가 2줄 이상인 경우 layoutParams의 폭을 지정한다
    // - view.post 구문으로 text set 후 layout에 의해 rendering 된 후, text가 몇 라인인지 확인한다
    private fun updateConversationText(textView: TextView, text: String, minSize: Float, maxSize: Float) {
        // Text up to 69 characters uses the normal size and longer text uses the view's small
        // size. For example, an 80-character translation is set at the small size.
        if (text.length in 0..69) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize)
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize)
        }
        textView.text = text
        textView.run {
            post {
                // Zero or one line keeps the balloon at wrap-content. Two or more lines set width
                // 0 in the root ConstraintSet, so the balloon stretches between its constraints
                // and wraps.
                if (lineCount in 0..1) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    layoutParams.width = 0       // match_constraint
                    ConstraintSet().let { set ->
                        set.clone(cl_papago_conversation_root)
                        set.constrainWidth(id, 0)
                        set.applyTo(cl_papago_conversation_root)
                    }
                }
                requestLayout()
            }
        }
    }

    companion object {
        // requestPermission
        private const val REQUEST_CODE_MIC_PERMISSION = 1

        // alpha
        private const val BACKGROUND_OPACITY = 0.2f

        // TRANSITION DURATION
        private const val TRANSITION_DURATION = 250L

        /**
         * Minimum gap in milliseconds between accepted microphone taps.
         */
        private const val MICROPHONE_CLICK_INTERVAL = 500L
    }
}
