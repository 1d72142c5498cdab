/*
 * Keeps one app-wide audio playback session on top of the player held by playerFocus. The first
 * playAudio call registers a network receiver and starts the background service. Each playAudio
 * call then requests audio info, and its success, list and failure callbacks store the current
 * item, hand the source to the player and broadcast events. While playerReady is false, those
 * callbacks and most controls do nothing, and clearService returns the shared state to that idle
 * point. A main-looper handler ticks every second to add up played time, report it to the single
 * listener and stop counting once TimeLimitManager says the count limit is reached.
 */
package com.nhncorp.jrapp.play

import air.com.nhncorp.jrapp.R
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.naver.prismplayer.AudioSource
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.SoundEffectManager
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.request.AudioInfoRequestHelper
import com.nhncorp.jrapp.data.resp.AudioInfoResp
import com.nhncorp.jrapp.etc.LIST_AVAILABLE_NETWORKS
import com.nhncorp.jrapp.screen.home.PlayAudioFragment
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.roundToInt

object AudioPlayerManager {

    /**
     * Set as the message what value, so hasMessages can tell whether a progress tick is already
     * queued.
     */
    private const val HANDLER_ID = 0x4BB0
    private const val HANDLER_INTERVAL = 1000L

    private val progressHandler = Handler(Looper.getMainLooper())

    private var audioEventListener: JuniverAudioEventListener? = null

    /**
     * Milliseconds played, summed across ticks and pauses; only resetLengthOfPlay sets it back to
     * zero. lastTickTime marks the wall-clock start of the span not yet added.
     */
    private var playtimeAccumulated = 0L
    private var lastTickTime = 0L
    /**
     * When true, ticks keep running without asking TimeLimitManager. It is set when count limit
     * mode is off or once the limit has been hit.
     */
    private var isCheckedLimitCount = false

    var compositeDisposable = CompositeDisposable()

    /**
     * 현재 재생중인 정보
     */
    var currContentInfo: AudioInfoResp? = null
    var currContentData: MediaContentData? = null
    var currException: Exception? = null

    private var errorOccurred = false
    var contentNoWhenErrorOccurred: String? = null

    var listContentData: MutableList<ContentListable> = mutableListOf()
    var repeatType: PlayAudioFragment.RepeatType = PlayAudioFragment.RepeatType.WHOLE

    var seekPositionWhenErrorOccurred = -1L

    /**
     * 재생 가능 여부
     */
    var playerReady = false

    var receiverNetwork: BroadcastReceiver? = null

    var playerFocus: ActionQueue? = null

    private val player: Player?
        get() = playerFocus?.player

    fun play() = player?.play()

    fun pause() = player?.pause()

    fun stop() = player?.stop()

    fun isPlaying(): Boolean {
        // Also requires playerReady, so after clearService this is false even if the player still
        // reports PLAYING.
        return playerReady && player?.state == Player.State.PLAYING
    }


    /**
     * Success callback of the audio info request. The item is stored before the timeout check, so
     * in a timed-out limit mode it is recorded but not loaded, and no service, history entry or
     * broadcast follows.
     */
    private val onData: (MediaContentData, AudioInfoResp, Boolean, Long) -> Unit = onData@{ data, resp, playWhenReady, seekTo ->
        if (!playerReady) return@onData

        currContentInfo = resp
        currContentData = data

        if (TimeLimitManager.isLimitMode() && TimeLimitManager.isTimeout()) return@onData

        setAudioData(resp, data)
        // setAudioData already calls play, so seek and pause are applied afterwards. A seekTo of 0
        // leaves the position alone, and playWhenReady false pauses right after starting.
        if (resp.audioId != null) {
            if (seekTo > 0L) player?.seekTo(seekTo)
            if (!playWhenReady) player?.pause()
        }
        // 서비스 시작
        appContext.startService(Intent(appContext, BackgroundPlayService::class.java))

        HistoryManager.put(data)
        // 콜백 수신
        appContext.sendBroadcast(Intent("com.nhncorp.jrapp.play.JuniverPlaybackEventReceiver.EVENT_AUDIO_RECEIVE_DATA"))
    }


    /**
     * Fills the list only while it is empty, so a list held from playAudio or an earlier response
     * is never replaced here.
     */
    private val onListData: (List<ContentListable>) -> Unit = onListData@{ list ->
        if (!playerReady) return@onListData

        if (listContentData.isNotEmpty()) return@onListData
        for (item in list) listContentData.add(item)
        // 콜백 수신
        appContext.sendBroadcast(Intent("com.nhncorp.jrapp.play.JuniverPlaybackEventReceiver.EVENT_AUDIO_RECEIVE_LIST"))
    }

    /**
     * Keeps the failed item and response as current so listeners can show them. playAudio clears
     * currException before the next request.
     */
    private val onFail: (MediaContentData, AudioInfoResp?, Exception?) -> Unit = onFail@{ data, resp, e ->
        if (!playerReady) return@onFail

        currContentData = data
        currContentInfo = resp
        currException = e
        errorOccurred = true
        // 콜백 수신
        appContext.sendBroadcast(Intent("com.nhncorp.jrapp.play.JuniverPlaybackEventReceiver.EVENT_AUDIO_RECEIVE_FAIL"))
    }

    class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra gives -1, which becomes null, and is forwarded only if
            // LIST_AVAILABLE_NETWORKS contains the value.
            val type = intent?.getIntExtra("networkType", -1).let { if (it == -1) null else it }
            if (type in LIST_AVAILABLE_NETWORKS) networkChanged(type)
        }
    }

    /**
     * Only one listener is kept. When one is already set this returns false without replacing it,
     * so callers must call removeListener first.
     */
    fun addListener(listener: JuniverAudioEventListener): Boolean {
        if (audioEventListener != null) return false
        audioEventListener = listener
        return true
    }

    fun removeListener() {
        audioEventListener = null
    }

    fun resetLengthOfPlay() {
        playtimeAccumulated = 0
        // Starts a fresh count. When count limit mode is off, the limit check is skipped entirely.
        isCheckedLimitCount = !TimeLimitManager.isCountLimitMode()
    }

    /**
     * Starts a tick chain only when none is queued, which avoids double chains. lastTickTime is
     * reset so paused time is not counted, and the item's playTime is truncated to Int for
     * TimeLimitManager. Stopping adds the open span: last tick at 10 000 ms and stop at 10 400
     * adds 400 ms.
     */
    fun updateProgressTimer(running: Boolean) {
        if (running && !progressHandler.hasMessages(HANDLER_ID)) {
            lastTickTime = System.currentTimeMillis()
            val duration = ((currContentData?.playTime ?: 0f)).toInt()
            TimeLimitManager.setLimitCountTime(duration)

            val message = Message.obtain(progressHandler, progressRunnable)
            message.what = HANDLER_ID
            progressHandler.sendMessageDelayed(message, 0)
        } else if (!running && progressHandler.hasMessages(HANDLER_ID)) {
            val now = System.currentTimeMillis()
            playtimeAccumulated += (now - lastTickTime)
            lastTickTime = now
            progressHandler.removeCallbacks(progressRunnable)
        }
    }

    /**
     * Each tick adds the time since the previous one. When playback is no longer playing, the
     * chain ends because nothing is rescheduled.
     */
    private val progressRunnable = Runnable {
        val now = System.currentTimeMillis()
        playtimeAccumulated += (now - lastTickTime)
        lastTickTime = now
        if (isPlaying()) {
            scheduleProgress(playtimeAccumulated)
        }
    }

    private fun scheduleProgress(position: Long) {
        // Rounds to whole seconds: 2 499 ms gives 2 and 2 500 gives 3. Once playCompleteContents
        // returns true, the listener gets no update for that tick and the chain stops.
        val count = (playtimeAccumulated / 1000.0).roundToInt()
        if (isCheckedLimitCount || !TimeLimitManager.playCompleteContents(count)) {
            // The listener receives accumulated play time in milliseconds, not the player
            // position.
            audioEventListener?.onDurationChanged(position)

            val message = Message.obtain(progressHandler, progressRunnable)
            message.what = HANDLER_ID
            progressHandler.sendMessageDelayed(message, HANDLER_INTERVAL)
        } else {
            // 제한 재생 시간을 넘었으면 재생 시간 카운트를 중지함
            isCheckedLimitCount = true
            progressHandler.removeCallbacks(progressRunnable)
        }
    }

    /**
     * @param seekTo 재생 시작 위치
     * @param playWhenReady 로드된 뒤 즉시 재생
     * @param notifyLoading 로딩 시작을 알릴지 여부
     */
    fun playAudio(data: MediaContentData, list: List<ContentListable>? = null, playWhenReady: Boolean = true, seekTo: Long = 0L, notifyLoading: Boolean = true) {
        // Guarded by playerReady, so the receiver is registered and the service started once per
        // session.
        if (!playerReady) {
            // 네트워크 변화 감지
            receiverNetwork = NetworkChangeReceiver()
            appContext.registerReceiver(receiverNetwork, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

            // 백그라운드 재생 서비스 시작
            BackgroundPlayService.start(appContext, appContext.getString(R.string.audio))

            playerReady = true
        }

        // 새로운 음원 데이터 지정
        currContentData = data
        currException = null

        // Disposes any request still in flight, so its callbacks cannot overwrite the newly chosen
        // item.
        compositeDisposable.clear()
        // A null or empty list keeps the current one, so next and prev still work.
        if (!list.isNullOrEmpty()) {
            listContentData.clear()
            listContentData.addAll(list)
        }

        if (notifyLoading) {
            // 로딩 시작 브로드캐스트
            appContext.sendBroadcast(Intent("com.nhncorp.jrapp.play.JuniverPlaybackEventReceiver.EVENT_AUDIO_START_LOADING"))
        }

        AudioInfoRequestHelper.ReqAudioInfo.Builder().apply {
            audioContentData = data
            setOnSuccess = onData
            // The list is requested only when none is held.
            setOnListSuccess = if (listContentData.isEmpty()) onListData else null
            setOnFail = onFail
            bPlayWhenReady = playWhenReady
            lSeekTo = seekTo
        }.build()?.request(compositeDisposable)
    }

    fun next(byUser: Boolean = true, disposable: CompositeDisposable? = null) {
        if (!playerReady) return
        if (currContentData == null) return
        if (listContentData.isEmpty()) return

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)

        // indexOf uses equals. An item not in the list gives -1, which becomes 0, so the first
        // entry plays. With size 3, index 2 wraps to 0.
        var index: Int = listContentData.indexOf(currContentData!!)

        index = if (index == listContentData.size - 1) 0 else index + 1
        val next = listContentData[index]
        // An entry that is not MediaContentData is not skipped: nothing plays and the current item
        // stays.
        if (next is MediaContentData) playAudio(next, notifyLoading = byUser)
    }

    fun prev(byUser: Boolean = true, disposable: CompositeDisposable? = null) {
        if (!playerReady) return
        if (currContentData == null) return
        if (listContentData.isEmpty()) return

        SoundEffectManager.playEffectSound(SoundEffectManager.SOUND_TOUCH)

        var index: Int = listContentData.indexOf(currContentData!!)
        // A missing item is treated as index 0 and so wraps to the last entry. With size 3, index
        // 0 becomes 3 and entry 2 plays.
        if (index == -1) index = 0

        index = if (index == 0) listContentData.size else index
        val prev = listContentData[index - 1]
        if (prev is MediaContentData) playAudio(prev, notifyLoading = byUser)
    }

    fun seekTo(position: Long = 0L, processing: Boolean = false) {
        if (!playerReady) return
        player?.seekTo(position)
    }

    fun seek(position: Long = 0L, byUser: Boolean = false) {
        if (!playerReady) return
        seekTo(position, byUser)
    }

    fun close() {
        // Pauses, then forces clearService even if the session is already idle.
        pause()
        clearService(true)
        // 종료 브로드캐스트
        appContext.sendBroadcast(Intent("com.nhncorp.jrapp.play.JuniverPlaybackEventReceiver.EVENT_AUDIO_CLOSE"))
    }

    fun clearService(confirm: Boolean = false) {
        // confirm forces the reset while idle. currException, errorOccurred and the error snapshot
        // fields are left as they are.
        if (!playerReady && !confirm) return

        currContentInfo = null
        currContentData = null
        listContentData.clear()
        repeatType = PlayAudioFragment.RepeatType.WHOLE
        playerReady = false
        compositeDisposable.clear()

        // The field is nulled after unregistering, so a second call does not unregister again.
        receiverNetwork?.let { appContext.unregisterReceiver(it); receiverNetwork = null }
    }

    private fun networkChanged(networkType: Int?) {
        // Only pauses; nothing here resumes on Wi-Fi. A null network type never pauses.
        if (!JrNaverPref.isNonWifiPlayAllowed() && networkType != null && networkType != ConnectivityManager.TYPE_WIFI) {
            if (isPlaying()) {
                pause()
            }
        }
    }

    fun causeError(exception: PrismPlayerException?) {
        if (!playerReady) return
        // The first error wins. Later ones are ignored until playAudio sets currException back to
        // null.
        if (currException != null) return

        currException = exception

        errorOccurred = true

        appContext.sendBroadcast(Intent("com.nhncorp.jrapp.play.JuniverPlaybackEventReceiver.EVENT_AUDIO_RECEIVE_FAIL"))
    }

    fun isResumable(): Boolean {
        // The stored error content number must match the current item, and a seek position of 0 or
        // more must be stored; -1 means none.
        return contentNoWhenErrorOccurred != null && currContentData != null && currContentData?.contentsNo == contentNoWhenErrorOccurred && seekPositionWhenErrorOccurred > -1
    }

    fun togglePlay() {
        if (!playerReady) return
        if (currContentData == null) return

        if (isPlaying()) pause() else play()
    }

    private const val PARTNER_ID = "YOUR_PARTNER_ID"
    private const val PARTNER_KEY = "YOUR_PARTNER_KEY"

    /**
     * Does nothing without an audioId, so such a response leaves the player unchanged while onData
     * still starts the service and broadcasts. Otherwise it builds the source and starts playback
     * right away.
     */
    fun setAudioData(audioContentInfo: AudioInfoResp, contentData: MediaContentData) {
        if (!playerReady) return
        val audioId = audioContentInfo.audioId
        if (audioId != null) {
            currContentData = contentData

            val source = AudioSource(audioId, PARTNER_KEY)
            player?.setSource(source)
            player?.play()
        }
    }

}
