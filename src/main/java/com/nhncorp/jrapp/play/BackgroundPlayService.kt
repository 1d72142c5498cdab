package com.nhncorp.jrapp.play

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * Keeps the audio of AudioPlayerManager playing while the app is in the background: a foreground
 * service with the audio notification that follows the player (play-time count, repeat, next item,
 * errors) until the audio is closed.
 */
class BackgroundPlayService : Service() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val NOTIFICATION_ID = 102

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

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(EXTRA_TITLE)?.let { title = it }
        startForeground(NOTIFICATION_ID, JuniverPlaybackNotificationUtils.makeNotification(this, title ?: ""))
        return START_NOT_STICKY
    }
}
