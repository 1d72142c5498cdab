/*
 * Runs a foreground Android service that downloads every category image, word image and
 * per-language word sound listed in the stored schema into a private app directory. Each download
 * runs asynchronously; every success raises a shared counter, sends the fraction done to listeners
 * through a local broadcast and posts the count to a main-thread handler that updates the
 * notification. When the counter reaches the schema's total, the schema, now holding saved paths,
 * is written back to preferences as JSON and the service stops. Any failure classifies the
 * exception, broadcasts it, deletes the whole download directory and stops the service.
 */
package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.R
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.data.PapagoCategoryData
import com.nhncorp.jrapp.data.PapagoContentData
import com.nhncorp.jrapp.data.PapagoLocalizedData
import com.nhncorp.jrapp.data.saveDirName
import com.nhncorp.jrapp.data.resp.PapagoSchemaContentResp
import com.nhncorp.jrapp.screen.home.MainActivity
import com.orhanobut.logger.Logger
import nl.komponents.kovenant.Kovenant
import org.jetbrains.anko.runOnUiThread
import java.io.File
import java.io.IOException
import javax.net.ssl.SSLException

class PapagoDownloadService : Service() {

    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Taken from preferences when the service is constructed; the download callbacks fill in its
     * saved paths before it is serialized on completion.
     */
    private var schemaData: PapagoSchemaContentResp =
        PapagoKidsPref.schemaData
    /**
     * Counts successful downloads of every kind; it is compared against totalCotentCount, so that
     * total must equal categories plus contents plus localized entries.
     */
    private var downloadCount = 0
    private val downloadErrorMessage = "download error occurred"

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * A fresh Kovenant context is created on each start and is stopped again on completion or
     * error; START_NOT_STICKY means the system does not restart the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        downloadContext = Kovenant.createContext { }
        mapToForegroundService()
        downloadPapagoContent()
        return START_NOT_STICKY
    }

    private fun onSuccess() {
        // Example: 2 categories, each with 3 contents of 2 localized entries, give 2 + 6 + 12 = 20
        // downloads, so completion happens on the 20th success.
        val isDownloadCompleted = ++downloadCount == schemaData.totalCotentCount
        if (isDownloadCompleted) {
            PapagoKidsPref.downloadCompleted = true
            val jsonSchema = Gson().toJson(schemaData)
            PapagoKidsPref.schemaJson = jsonSchema
            PapagoKidsPref.savedSchemaVersion = PapagoKidsPref.schemaVersion
            PapagoKidsPref.downloadProgress = 0
            completeNotification()
        }
        broadcastToDialog()
        sendProgressToHandler()
        if (isDownloadCompleted) {
            runOnUiThread {
                // stopForeground(false) keeps the "done" notification visible, unlike the error
                // path, which removes it.
                stopForeground(false)
                stopSelf()
            }
            downloadContext.stop()
        }
    }

    private fun onError(e: Exception) {
        Logger.e(e.localizedMessage ?: "")
        // SSLException is itself an IOException, so it must be tested first to be reported as a
        // network failure rather than falling through to the storage or unknown checks.
        val downloadException = when {
            e is SSLException -> DownloadException(DownloadError.NETWORK_FAIL)
            e is IOException && e.message?.contains("ENOSPC") == true -> DownloadException(DownloadError.NOT_ENOUGH_STORAGE)
            else -> DownloadException(DownloadError.UNKNOWN)
        }
        PapagoKidsPref.downloadProgress = 0
        PapagoKidsPref.downloadCompleted = false
        broadcastError(downloadException)
        // Mode 0 is MODE_PRIVATE; the whole content directory is removed, including files that
        // already downloaded successfully.
        getDir(DIR_NAME, 0)?.deleteRecursively()
        runOnUiThread {
            stopForeground(true)
            stopSelf()
        }
        // The forced stop is used here, unlike the plain stop after success, because other
        // downloads may still be running.
        downloadContext.stop(true)
    }

    private fun broadcastToDialog() {
        val intent = Intent(ACTION_DOWNLOAD)
        intent.putExtra(
            KEY_PROGRESS,
            downloadCount.toFloat() / schemaData.totalCotentCount
        )
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun broadcastError(exception: DownloadException) {
        val intent = Intent(
            ACTION_DOWNLOAD
        )
        intent.putExtra(KEY_HAVE_ERROR, true)
        intent.putExtra(KEY_EXCEPTION, exception)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun mapToForegroundService() {
        notificationBuilder = createNotification()
        startForeground(ID_PAPAGO_CONTENT_DOWNLOAD, notificationBuilder.build())
    }

    private fun createNotification(): NotificationCompat.Builder {
        notificationManager = NotificationManagerCompat.from(this)

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code;
        // tapping the notification opens MainActivity.
        val pendingIntent = PendingIntent.getActivity(
            this,
            REQUESTCODE_HOME, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        val builder = NotificationCompat.Builder(this, "papago content download")
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(getString(R.string.download_noti_title))
            .setContentText(getString(R.string.download_noti_message))
            .setContentIntent(pendingIntent)
        return builder
    }

    /**
     * Calling setProgress(0, 0, false) hides the progress bar before the notification is reissued
     * under the same ID.
     */
    private fun completeNotification() {
        notificationBuilder.setProgress(0, 0, false)
        notificationBuilder.setContentText(this.getString(R.string.download_noti_done))
        notificationManager.notify(ID_PAPAGO_CONTENT_DOWNLOAD, notificationBuilder.build())
    }

    private fun sendProgressToHandler() {
        val msg = Message()
        msg.what = 1000
        msg.arg1 = schemaData.totalCotentCount
        msg.arg2 = downloadCount
        // A new update is dropped while one is still queued, which limits how often the
        // notification is rebuilt during many fast successes.
        if (!handler.hasMessages(1000)) {
            handler.sendMessage(msg)
        }
    }

    private fun downloadPapagoContent() {
        val dir = getDir(DIR_NAME, Context.MODE_PRIVATE)
        // Downloads start in three passes: each category image, then the image of each content in
        // those categories, then a sound for each localized entry of each content; the passes only
        // start downloads and do not wait for them.
        schemaData.categories
            .flatMap { category ->
                downloadCategoryImage(
                    category,
                    dir
                )
            }
            .flatMap {
                downloadWordImage(
                    it
                )
            }
            .forEach {
                downloadWordSounds(
                    it
                )
            }
    }

    private fun downloadCategoryImage(
        category: PapagoCategoryData,
        savedDir: File
    ): List<Pair<PapagoContentData, File>> {
        val saveDirName = category.saveDirName
        val categoryPath = "${savedDir.path}/$saveDirName"
        val categoryDir = File(categoryPath)
        // mkdir creates a single level, which is enough because getDir has already created the
        // parent directory.
        if (!categoryDir.exists()) {
            categoryDir.mkdir()
        }

        ContentDownloader(
            data = category,
            savedDirPath = categoryDir.path,
            type = FileType.PNG
        )
            .download()
            .success {
                // The saved path is set only when the download succeeds, before the schema is saved.
                category.savedPath = "${categoryDir.path}/${category.saveDirName}.${FileType.PNG.extension}"
                onSuccess()
            }
            .fail {
                onError(it)
                Logger.e(downloadErrorMessage)
            }

        // Every content shares its category's directory, so its image and sounds are saved beside
        // the category image.
        return category.contents.map {
            Pair(
                it,
                categoryDir
            )
        }
    }

    private fun downloadWordImage(pair: Pair<PapagoContentData, File>): List<Triple<PapagoLocalizedData, String?, File>> {
        val contentData = pair.first
        val contentDir = pair.second
        // Index 1 must exist; its value names both the word image and the sound files, so a
        // content with fewer than two localized entries throws here.
        val korWord = contentData.localizedDatas[1].value

        ContentDownloader(
            data = contentData,
            savedDirPath = contentDir.path,
            type = FileType.PNG
        )
            .download()
            .success {
                contentData.savedPath =
                    "${contentDir.path}/$korWord.${FileType.PNG.extension}"
                onSuccess()
            }
            .fail {
                onError(it)
                Logger.e(downloadErrorMessage)
            }

        return contentData.localizedDatas.map { Triple(it, korWord, contentDir) }
    }

    private fun downloadWordSounds(triple: Triple<PapagoLocalizedData, String?, File>) {
        val (localizedData, korWord, contentDir) = triple
        val languageCode = localizedData.languageCode
        // Example: word value "사과" with language code "en" gives "사과_en", saved as that name with
        // the MP3 extension.
        val fileName = "${korWord}_$languageCode"

        ContentDownloader(
            name = fileName,
            url = localizedData.ttsUrl,
            savedDirPath = contentDir.path,
            type = FileType.MP3
        )
            .download()
            .success {
                localizedData.ttsSavedPath =
                    "${contentDir.path}/$fileName.${FileType.MP3.extension}"
                onSuccess()
            }
            .fail {
                onError(it)
                Logger.e(downloadErrorMessage)
            }
    }

    /**
     * Runs on the main looper, so notification progress updates happen on the UI thread whichever
     * thread the download callbacks use.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            val maxNumber = message.arg1
            val progress = message.arg2
            notificationBuilder.setProgress(maxNumber, progress, false)
            notificationManager.notify(
                ID_PAPAGO_CONTENT_DOWNLOAD,
                notificationBuilder.build()
            )
        }
    }

    companion object {
        /**
         * One action carries both progress and errors; receivers tell them apart by
         * KEY_HAVE_ERROR.
         */
        const val ACTION_DOWNLOAD = "download file"
        const val KEY_PROGRESS = "downlaodProgress"
        const val KEY_HAVE_ERROR = "haveError"
        const val KEY_EXCEPTION = "exception"
        /**
         * Shared by startForeground and every notify call, so each update replaces the same
         * notification.
         */
        const val ID_PAPAGO_CONTENT_DOWNLOAD = 1
        const val REQUESTCODE_HOME = 11
        const val DIR_NAME = "papago_kids"
    }
}
