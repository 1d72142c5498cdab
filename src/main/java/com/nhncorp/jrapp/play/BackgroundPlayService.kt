/*
 * start uses startForegroundService from Android O on, which requires startForeground soon after;
 * every onStartCommand calls it. onCreate attaches listener to the player held by
 * AudioPlayerManager.playerFocus at that moment, and onDestroy detaches it from that same player.
 * AudioPlayerManager.playerReady decides whether a close broadcast stops the service and whether
 * onDestroy releases the player focus.
 */
package com.nhncorp.jrapp.play

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException
import com.nhncorp.jrapp.TimeLimitManager
import com.nhncorp.jrapp.screen.home.PlayAudioFragment

/**
 * Keeps the audio of AudioPlayerManager playing while the app is in the background: a foreground
 * service with the audio notification that follows the player (play-time count, repeat, next item,
 * errors) until the audio is closed.
 */
class BackgroundPlayService : Service() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val NOTIFICATION_ID = 102
        private const val EVENT_AUDIO_CLOSE = "com.nhncorp.jrapp.play.JuniverPlaybackEventReceiver.EVENT_AUDIO_CLOSE"

        fun start(context: Context, title: String) {
            val intent = Intent(context, BackgroundPlayService::class.java).putExtra(EXTRA_TITLE, title)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    private var title: String? = null
    private var player: Player? = null

    private val listener = object : EventListener {
        override fun onStateChanged(state: Player.State) {
            // The progress timer runs only while the state is PLAYING and stops on every other
            // state.
            AudioPlayerManager.updateProgressTimer(state == Player.State.PLAYING)
            // Entering LOADING zeroes the play length, so a newly loaded item counts its time from
            // zero.
            if (state == Player.State.LOADING) AudioPlayerManager.resetLengthOfPlay()
            if (state != Player.State.FINISHED) return
            // On FINISHED, WHOLE repeat moves on without counting as a user action. Any other
            // repeat type replays the same item from 0, unless limit mode is on and its time is
            // out; then playback stays finished.
            if (AudioPlayerManager.repeatType == PlayAudioFragment.RepeatType.WHOLE) {
                AudioPlayerManager.next(byUser = false)
            } else if (!(TimeLimitManager.isLimitMode() && TimeLimitManager.isTimeout())) {
                AudioPlayerManager.resetLengthOfPlay()
                AudioPlayerManager.seekTo(0L)
                AudioPlayerManager.play()
            }
        }

        override fun onError(e: PrismPlayerException) {
            AudioPlayerManager.causeError(e)
        }
    }

    // A close that a new play has already followed leaves the service running.
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!AudioPlayerManager.playerReady) stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        player = AudioPlayerManager.playerFocus?.player?.also { it.addEventListener(listener) }
        registerReceiver(closeReceiver, IntentFilter(EVENT_AUDIO_CLOSE))
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start without a title keeps the previous one; the notification gets an empty title
        // only if none was ever given.
        intent?.getStringExtra(EXTRA_TITLE)?.let { title = it }
        startForeground(NOTIFICATION_ID, JuniverPlaybackNotificationUtils.makeNotification(this, title ?: ""))
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(closeReceiver)
        player?.removeEventListener(listener)
        AudioPlayerManager.updateProgressTimer(false)
        // When a new play has made the player ready again, its player focus is left alone.
        if (!AudioPlayerManager.playerReady) {
            AudioPlayerManager.playerFocus?.release()
            AudioPlayerManager.playerFocus = null
        }
        super.onDestroy()
    }
}
