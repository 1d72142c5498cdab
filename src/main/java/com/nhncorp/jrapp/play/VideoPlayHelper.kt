/*
 * Wraps a Prism player ActionQueue to choose a stream address from a play-info response, load a
 * VOD source at a start position, and pass player events on to the caller's callbacks. play()
 * stores the response and picks either the first HLS stream or a progressive file.
 * addEventListener() attaches the ActionQueue and listener, and prepare() then builds the media
 * source and can start playback, so addEventListener must come first. Every player state change
 * runs updateProgressTracking, which drives a one-second Handler loop while PLAYING. That loop
 * adds up wall-clock play time and reports it to TimeLimitManager.
 */
package com.nhncorp.jrapp.play

import android.net.Uri
import android.os.Handler
import android.os.Message
import com.naver.prismplayer.VodMediaSource
import com.naver.prismplayer.ServiceProvider
import com.naver.prismplayer.overrideMedia
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.ActionQueue
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.videoTrackId
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.ui.PrismPlayerView
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.data.resp.VideoPlayInfoResp
import com.nhncorp.jrapp.wifiConnected
import com.orhanobut.logger.Logger
import java.util.HashMap
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The callbacks passed in are invoked from the player's event listener: playError on errors,
 * playEndCallback on FINISHED, onFirstFrameCallback on the first rendered frame, and
 * onBufferingCallback on buffering changes.
 */
class VideoPlayHelper (
        var playerView: PrismPlayerView,
        var trackInfoListener: OnTrackInfoListener,
        var playEndCallback: () -> Unit,
        var playError: (Exception) -> Unit,
        var onFirstFrameCallback : (()-> Unit)? = null,
        val onBufferingCallback : ((inBuffering: Boolean)-> Unit)? = null)
    : EventListener
 {

    private val TAG = VideoPlayHelper::class.java.simpleName

    interface OnTrackInfoListener {
        fun onTrackInfo()

        fun onSizeChanged(width: Int, height: Int, userClick: Boolean)
    }

    var videoInfo: VideoPlayInfoResp? = null

    var videoId: String? = null

    // If count-limit mode is off, this marks the limit as already checked, so progressRunnable
    // never reports to playCompleteContents.
    fun initLimitCount() {
        isCheckedLimitCount = !TimeLimitManager.isCountLimitMode()
        totalLengthOfPlay = 0
    }

    private var isCheckedLimitCount = false

    var isHLS: Boolean? = null
        private set

    var address: String? = null
        private set

    /**
     * false로 설정되면 재생 중인 트랙 목록에서 해상도를 다시 선택한다.
     */
    var isAudioMode: Boolean = false
        set(value) {
            // Setting true only stores the value. Setting false first re-selects a video track.
            // For HLS with no stored height it keeps the current track id. For progressive with no
            // stored height it takes the lowest track. Otherwise it takes the track nearest
            // lastSelectedResolutionHeight: with tracks 360, 720 and 1080 and a stored 700, the
            // distances are 340, 20 and 380, so 720 wins.
            if(value || value) {
                // do nothing
            }
            else {
                val resolutionName = if (isHLS == true) {
                    if (lastSelectedResolutionHeight == 0) {
                        getTrack()?.id
                    } else {
                        getPrismPlayer()?.videoTracks?.sortedBy { abs(it.height - lastSelectedResolutionHeight) }?.firstOrNull()?.id
                    }
                } else {
                    if (lastSelectedResolutionHeight == 0) {
                        getPrismPlayer()?.videoTracks?.sortedBy { it.height }?.firstOrNull()?.id
                    } else {
                        getPrismPlayer()?.videoTracks?.sortedBy { abs(it.height - lastSelectedResolutionHeight) }?.firstOrNull()?.id
                    }
                }
                resolutionName?.let {selectTrack(it)}
            }
            field = value
        }

    var isCampaign: Boolean = false

    /**
     * default: true
     */
    var isMainContent = true

    var isSMRTrackingVideo = false

    // Set in onError together with seekPositionWhenErrorOccured so the next prepare of the same
    // videoId resumes where it failed.
    var contentNoWhenErrorOccured : String? = null
    private var inKey :String? = null

    var userClickResolution: Boolean = false

    // Every player access goes through this queue, so until addEventListener supplies it, all
    // player calls here do nothing.
    private var playerFocus : ActionQueue? = null
    private fun getPrismPlayer() = playerFocus?.player
    fun getTrack(): VideoQuality? = getPrismPlayer()?.videoTrack

    //suffix for hls streaming: "?{key name}={key value}" part
    var suffix: String? = ""

    // Returns true only when a non-blank address was found; it does not touch the player.
    fun play(videoPlayInfoResp: VideoPlayInfoResp , videoId: String , inKey: String?, isCampaign: Boolean = false, isNewContent: Boolean = true): Boolean {
        videoInfo = videoPlayInfoResp
        this.videoId = videoId
        this.isCampaign = isCampaign
        this.isMainContent = isNewContent
        this.inKey = inKey
        if(isNewContent) {
            initTracking()
        }

        if(videoInfo?.streams?.isEmpty() == false) {
            address = videoInfo?.streams?.get(0)?.source
            val keyType = videoInfo?.streams?.get(0)?.keys?.get(0)?.type?.lowercase(Locale.getDefault())
            // The type comparison is case-insensitive, so "PARAM" also builds "?name=value".
            if (keyType == "param") {
                suffix = "?" + videoInfo?.streams?.get(0)?.keys?.get(0)?.name +
                        "=" + videoInfo?.streams?.get(0)?.keys?.get(0)?.value
            }
            isHLS = true
        } else {
            // Audio mode takes the smallest file by size and video mode takes the largest.
            val video = if(isAudioMode) {
                videoInfo?.videos?.list?.
                asSequence()?.
                sortedBy { it.size }
            }
            else {
                videoInfo?.videos?.list?.
                asSequence()
                ?.sortedByDescending { it.size }
            }?.firstOrNull()
            isHLS = false
            address = video?.source
        }

        val ns = if(wifiConnected) "2" else "1"
        val du = videoPlayInfoResp.duration.toString()
        // The host is used only for logging, and it falls back to an empty string if parsing fails
        // or there is no host.
        var cdn = address?.let { it -> try {Uri.parse(it).host ?: ""} catch (t: Throwable) { "" } } ?: ""
        Logger.d(
                "JYP" +" initialMills:"+videoPlayInfoResp.initialMills+
                        " | videoId:"+videoId+" | isHLS:"+isHLS+
                        " | ns:"+ns+" | du:"+du+" | cdn:"+cdn)

        return if(address.isNullOrBlank()) {false} else {true}
    }

    /**
     * seekTo 지점 설정
     */
    fun prepare(playWhenReady: Boolean, seekTo: Long = 0L) {
        // Does nothing while videoId is null, which happens before play() is called.
        videoId?.let {
            val mediaSource = VodMediaSource(
                    videoId = it,
                    inKey = inKey,
                    serviceId = ServiceProvider.JRNAVER.id
            )
            mediaSource.overrideMedia {
                val builder = buildUpon()
                // A saved error position wins over seekTo, but only when the failed content is the
                // current videoId; a seekTo of 0 leaves the start position unset.
                if (contentNoWhenErrorOccured != null && seekPositionWhenErrorOccured > -1 && contentNoWhenErrorOccured == videoId) {
                    builder.initialPosition(seekPositionWhenErrorOccured)
                } else if (seekTo > 0) {
                    builder.initialPosition(seekTo)
                }
                builder.build()
            }.also {
                getPrismPlayer()?.setSource(it)
            }
            if (playWhenReady) getPrismPlayer()?.play()

            // The saved error state is cleared after any prepare, even when it belonged to another
            // videoId and was not applied.
            if (contentNoWhenErrorOccured != null && seekPositionWhenErrorOccured > -1) {
                contentNoWhenErrorOccured = null
                seekPositionWhenErrorOccured = -1
            }
        }
    }

    // Stops the tracking loop; returns null when no player is attached.
    fun removeEventListener(): Boolean? {
        progressHandler.removeCallbacks(progressRunnable)
        return getPrismPlayer()?.removeEventListener(eventListener)
    }

    var seekPositionWhenErrorOccured : Long = -1

    private val eventListener = object : EventListener {
        override fun onError(e: PrismPlayerException) {
            super.onError(e)
            contentNoWhenErrorOccured = videoId
            // Falls back to 0 when no player is attached.
            seekPositionWhenErrorOccured = getPrismPlayer()?.currentPosition ?: 0
            playError(e)
        }

        override fun onPlayStarted() {
            super.onPlayStarted()
            notifyTrackInfo()
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            onFirstFrameCallback?.invoke()
        }

        override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int, pixelRatio: Float) {
            super.onVideoSizeChanged(width, height, rotation, pixelRatio)
            // userClickResolution is a one-shot flag: the next size change reports it and resets
            // it.
            val userClick = if(userClickResolution) {userClickResolution = false; true} else {false}
            notifyVideoSizeChanged(width, height, userClick)
        }

        override fun onStateChanged(state: Player.State) {
            super.onStateChanged(state)
            Logger.d("state:" + state)

            if (state == Player.State.FINISHED) {
                playEndCallback()
            }

            if(state ==Player.State.BUFFERING && getPrismPlayer()?.isSeeking == true){
                // Buffering while seeking reports true if a callback exists. Without a callback,
                // it updates tracking and returns early, so the line below is not run a second
                // time.
                onBufferingCallback?.invoke(true) ?: run {
                    updateProgressTracking()
                    return@onStateChanged
                }
            }else if(state  != Player.State.IDLE) {
                // Every state except IDLE, and except buffering during a seek, reports that
                // buffering has ended.
                onBufferingCallback?.invoke(false)
            }

            updateProgressTracking()
        }
    }

    // Only trackId is used; the other two parameters have no effect.
    fun selectTrack(trackId: String, initialSelect: Boolean? = null, isResolutionChange: Boolean = false) {
        getPrismPlayer()?.videoTrackId = trackId
    }

    // Resets counters for new content; only called from play() when isNewContent is true.
    private fun initTracking() {
        totalLengthOfPlayForLimitCount = 0
        listTrackingEvent.clear()
        initLimitCount()
    }

    private fun notifyTrackInfo() {
        val playerTrack = getPrismPlayer()?.videoTracks
        if (isAudioMode) {
            // For progressive audio mode, it switches to the lowest-height track unless the
            // player's height already matches it. When they match, or for HLS, it passes null as
            // the track id.
            if (isHLS == false && playerTrack != null && playerTrack.isNotEmpty()) {
                // 가장 낮은 높이의 트랙이 현재 트랙과 다를 때만 변경한다.
                val bestTrack = playerTrack.minByOrNull { it.height }
                val bestTrackId = if (bestTrack != null && bestTrack.height != (getPrismPlayer()?.videoHeight ?: 0)) {
                    bestTrack.id
                } else null
                getPrismPlayer()?.videoTrackId = bestTrackId
            } else {
                getPrismPlayer()?.videoTrackId = null
            }
        }

        trackInfoListener.onTrackInfo()
    }

    private fun notifyVideoSizeChanged(width: Int, height: Int, userClick: Boolean) {
        Logger.d("width:" + width + " | height:" + height)
        trackInfoListener.onSizeChanged(width, height, userClick)
    }

    private var oldPlaytime : Long =0;
    private var totalLengthOfPlay = 0L
    private var totalLengthOfPlayForLimitCount = 0L;

    // Cleared in initTracking and not otherwise read or written here.
    private val listTrackingEvent = HashMap<VideoPlayInfoResp.TrackingInfo, Int>()

    private fun updateProgressTracking() {

        // Secondary content neither counts time nor reports to TimeLimitManager.
        if((!this.isMainContent)) {
            return
        }

        //check Limit Count
        getPrismPlayer()?.duration?.let {
            // Duration is reported in whole seconds, truncated: 95500 ms gives 95.
            TimeLimitManager.setLimitCountTime((it/1000).toInt())
        }

        // Starts the loop only when PLAYING and no tick is pending, then marks the start time and
        // posts the first tick at once. The message carries progressRunnable as its callback and
        // MSG_TRACKING_ID as its what, so hasMessages and removeCallbacks both find it.
        if ((getPrismPlayer()?.state ?: null) == Player.State.PLAYING && !progressHandler.hasMessages(MSG_TRACKING_ID)) {
            this.oldPlaytime = System.currentTimeMillis()
            progressHandler.sendMessageDelayed(Message.obtain(progressHandler, progressRunnable).apply {
                what = MSG_TRACKING_ID
            }, 0)
        } else if((getPrismPlayer()?.state ?: null) != Player.State.PLAYING && progressHandler.hasMessages(MSG_TRACKING_ID)) {

            val nowPlaytime = System.currentTimeMillis()

            this.totalLengthOfPlay += (nowPlaytime - this.oldPlaytime)
            this.oldPlaytime = nowPlaytime

            progressHandler.removeCallbacks(progressRunnable)
        }
        else {
            progressHandler.removeCallbacks(progressRunnable)
        }
    }

    // The no-argument Handler binds to the looper of the thread constructing this helper.
    private val progressHandler = Handler()

    private val progressRunnable = object : Runnable {
        override fun run() {

            //1000ms(1초) 후에 다시 실행됨
            val nowPlaytime = System.currentTimeMillis()

            // Adds wall-clock time since the previous tick or start, not player position, so
            // seeking does not change the total.
            this@VideoPlayHelper.totalLengthOfPlay += (nowPlaytime - this@VideoPlayHelper.oldPlaytime)
            this@VideoPlayHelper.oldPlaytime = nowPlaytime

            //check limit count
            if (!this@VideoPlayHelper.isCampaign && !isCheckedLimitCount) {
                // Total milliseconds become rounded seconds, for example 2499 ms to 2 and 2500 ms
                // to 3. Reporting stops once playCompleteContents returns true, and campaigns
                // never report.
                if (TimeLimitManager.playCompleteContents((this@VideoPlayHelper.totalLengthOfPlay.toDouble() / 1000).roundToInt())) {
                    isCheckedLimitCount = true
                }
            }

            // Re-posts itself every MSG_TRACKING_DELAY ms until updateProgressTracking or
            // removeEventListener cancels it.
            progressHandler.sendMessageDelayed(Message.obtain(progressHandler, this).apply {
                what = MSG_TRACKING_ID
            }, MSG_TRACKING_DELAY);
        }
    }

    // Replaces the queue, attaches the listener to its player, and then syncs tracking with the
    // player's current state.
    fun addEventListener(playerFocus : ActionQueue?) {
        this.playerFocus = playerFocus
        getPrismPlayer()?.addEventListener(eventListener)
        updateProgressTracking()
    }

    // lastSelectedResolutionHeight lives here, so it is shared by every helper instance; 0 means
    // no height has been chosen.
    companion object {
        const val MSG_TRACKING_ID    = 19482
        const val MSG_TRACKING_DELAY = 1000L

        const val EVENT_PROGRESS     = "progress"
        const val EVENT_REPETITION   = "repetition"

        private const val DEFAULT_TRACK_ID = "0"

        /**
         * Resolution 관련.
         * 선택된 해상도의 높이값 저장.
         */
        var lastSelectedResolutionHeight = 0
    }
}
