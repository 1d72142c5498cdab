/*
 * Runs AR content downloads and deletions in a foreground service, one Disposable per content
 * number in downloads. Each start command first posts the foreground notification, then cancels
 * any earlier download of the same content and either deletes its files or starts a new download.
 * Progress goes into ARDownloadManager.downloadMap and every change is broadcast. The service
 * stops itself once downloads is empty, and onDestroy disposes whatever is still running.
 */
package com.nhncorp.jrapp.screen.ar

import air.com.nhncorp.jrapp.R
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import io.reactivex.disposables.Disposable

/**
 * Runs the AR content downloads ARDownloadManager starts (extras contentsNo, downloadUrl; the
 * url "stop" with contentDelete cancels one and deletes its files) in the foreground, keeps
 * ARDownloadManager.downloadMap at each step and broadcasts "download content" on every change.
 */
class ARDownloadService : Service() {
    private val downloads = mutableMapOf<String, Disposable>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Posted before any early return, so every start command, even one that only deletes or
        // carries no extras, puts the service in the foreground first.
        startForeground(
            ID_AR_DOWNLOAD,
            NotificationCompat.Builder(this, "papago content download")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.download_noti_title))
                .build()
        )
        val contentsNo = intent?.getStringExtra("contentsNo") ?: return finishIfIdle()
        // A delete request must also carry a downloadUrl extra, because the delete branch is only
        // reached after this check.
        val url = intent.getStringExtra("downloadUrl") ?: return finishIfIdle()
        // Cancels a running download of the same content first, so a restart never leaves two
        // downloads writing one directory and a delete never races an active download.
        downloads.remove(contentsNo)?.dispose()
        if (intent.getBooleanExtra("contentDelete", false)) {
            ARDownloadManager.deleteContentDirectory(contentsNo)
            ARDownloadManager.downloadMap.remove(contentsNo)
            ARDownloadManager.sendBroadcast(this)
            return finishIfIdle()
        }
        // The callback fires on every progress step. A complete or failed download leaves both
        // maps; any other value is stored as the content's progress.
        downloads[contentsNo] = ARDownloadManager.downloadARContent(contentsNo, url) { progress, _ ->
            if (progress == ARDownloadManager.DOWNLOAD_COMPLETE || progress == ARDownloadManager.DOWNLOAD_FAIL) {
                ARDownloadManager.downloadMap.remove(contentsNo)
                downloads.remove(contentsNo)
            } else {
                ARDownloadManager.downloadMap[contentsNo] = progress
            }
            ARDownloadManager.sendBroadcast(this)
            // Called after each step, but it only stops the service when no download of any
            // content is left.
            finishIfIdle()
        }
        return START_NOT_STICKY
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it, so
     * downloads cut off that way are not resumed.
     */
    private fun finishIfIdle(): Int {
        if (downloads.isEmpty()) stopSelf()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Disposes every download still running when the service is destroyed.
        downloads.values.forEach { it.dispose() }
        super.onDestroy()
    }

    companion object {
        private const val ID_AR_DOWNLOAD = 102
    }
}
