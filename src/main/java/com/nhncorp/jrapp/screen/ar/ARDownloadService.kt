package com.nhncorp.jrapp.screen.ar

import air.com.nhncorp.jrapp.R
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import io.reactivex.disposables.Disposable

/**
 * Foreground service that runs the AR content downloads started by [ARDownloadManager.startDownload]
 * (extras contentsNo, downloadUrl) and stops them ([ARDownloadManager.stopDownload]: downloadUrl
 * "stop", contentDelete). Progress goes to [ARDownloadManager.downloadMap] and the "download content"
 * broadcast; a finished or failed content leaves the map.
 */
class ARDownloadService : Service() {
    private val downloads = mutableMapOf<String, Disposable>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(
            ID_AR_CONTENT_DOWNLOAD,
            NotificationCompat.Builder(this, "papago content download")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.download_noti_title))
                .setContentText(getString(R.string.download_noti_message))
                .build()
        )
        val contentsNo = intent?.getStringExtra("contentsNo")
        val downloadUrl = intent?.getStringExtra("downloadUrl")
        when {
            contentsNo.isNullOrEmpty() || downloadUrl.isNullOrEmpty() -> stopIfIdle()
            downloadUrl == ARDownloadManager.STOP_DOWNLOAD -> {
                downloads.remove(contentsNo)?.dispose()
                if (intent.getBooleanExtra("contentDelete", false)) {
                    ARDownloadManager.deleteContentDirectory(contentsNo)
                }
                finish(contentsNo)
            }
            !downloads.containsKey(contentsNo) ->
                downloads[contentsNo] = ARDownloadManager.downloadARContent(contentsNo, downloadUrl) { progress, _ ->
                    if (progress == ARDownloadManager.DOWNLOAD_COMPLETE || progress == ARDownloadManager.DOWNLOAD_FAIL) {
                        downloads.remove(contentsNo)
                        finish(contentsNo)
                    } else {
                        ARDownloadManager.downloadMap[contentsNo] = progress
                        ARDownloadManager.sendBroadcast(this)
                    }
                }
        }
        return START_NOT_STICKY
    }

    private fun finish(contentsNo: String) {
        ARDownloadManager.downloadMap.remove(contentsNo)
        ARDownloadManager.sendBroadcast(this)
        stopIfIdle()
    }

    private fun stopIfIdle() {
        if (downloads.isEmpty()) {
            stopForeground(true)
            stopSelf()
        }
    }

    override fun onDestroy() {
        downloads.values.forEach { it.dispose() }
        downloads.clear()
        super.onDestroy()
    }

    companion object {
        private const val ID_AR_CONTENT_DOWNLOAD = 102
    }
}
