/*
 * Tracks and performs downloads of AR content, one directory per contents number under the app's
 * external files directory, with progress held in downloadMap. startDownload records a starting
 * progress, sends a local "download content" broadcast and, 500 ms later, starts ARDownloadService
 * with the number and URL, while stopDownload sends that service a stop request. downloadARContent
 * fetches the content with the stored ETag: a 304 reuses the existing android.zip, and any other
 * success clears the directory, writes the body and saves the new ETag as a marker file, reporting
 * each stage through the supplied callback. A local receiver, registered when downloadMap is empty
 * at the time a download starts, forwards each broadcast to the listener set by setListener.
 */
package com.nhncorp.jrapp.screen.ar

import air.com.nhncorp.jrapp.R
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.play.CampaignManager
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit

object ARDownloadManager {

    private const val DIR_NAME = "ar_content"
    private const val STOP_DOWNLOAD = "stop"
    private const val HEADER_ETAG = "ETag"
    private const val FILE_EXTENSION = ".unity3d"

    /**
     * Progress stages run from 0 up to 0.7 in the order start, half (response received), full
     * (file ready) and complete (reported on the main thread).
     */
    const val DOWNLOAD_DEFAULT = 0f
    const val DOWNLOAD_START = 0.2f
    const val DOWNLOAD_HALF = 0.32f
    const val DOWNLOAD_FULL = 0.6f
    const val DOWNLOAD_COMPLETE = 0.7f
    /**
     * 98 and 99 lie outside the 0 to 0.7 stage range, so they cannot be mistaken for a stage.
     */
    const val DOWNLOAD_TO_FILE = 98f
    const val DOWNLOAD_FAIL = 99f

    /**
     * Set through setListener; it receives false on every local progress broadcast and true when
     * downloadARContent fails.
     */
    private var downloadCallback: ((showError: Boolean) -> Unit)? = null
    /**
     * Keyed by contents number; a non-null entry marks content as tracked, and existARContents
     * reports false while one exists.
     */
    val downloadMap = mutableMapOf<String, Float>()
    private val downloadReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            downloadCallback?.invoke(false)
            // The receiver is removed only once no tracked downloads remain in the map.
            if (downloadMap.isEmpty()) unregisterReceiver()
        }
    }

    var arContentVersion = "v1.0.1"

    /**
     * Copies the body into android.zip in 4096-byte chunks until read returns -1, and returns null
     * on any exception; both streams are closed in every case.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, contentsNo: String): File? {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null

        try {
            val file = contentsFile(contentsNo)

            val fileReader = ByteArray(4096)
            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)

            while (true) {
                val read = inputStream.read(fileReader)

                if (read == -1) {
                    break
                }

                outputStream.write(fileReader, 0, read)
            }

            outputStream.flush()
            return file
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
            return null
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

    // The ETag is kept as an empty marker file named "<contentsNo>_<eTag>" in the content directory
    private fun saveETagValue(contentsNo: String, eTagValue: String?): Boolean {
        if (eTagValue.isNullOrEmpty()) {
            return false
        }

        val contentDirectory = contentsDirectory(contentsNo)
        // Because handleDownloadResponse deletes the directory before this runs, createNewFile
        // normally succeeds; a false result makes handleContentResponse fail the download.
        val file = File(contentDirectory.absolutePath, "${contentsNo}_$eTagValue")

        return file.createNewFile()
    }

    fun setListener(callback: ((showError: Boolean) -> Unit)? = null) {
        downloadCallback = callback
    }

    fun removeListener() {
        downloadCallback = null
    }

    /**
     * The receiver registered by registerReceiver listens for this same action string.
     */
    fun sendBroadcast(context: Context) {
        LocalBroadcastManager
            .getInstance(context)
            .sendBroadcast(Intent("download content"))
    }

    fun startDownload(context: Context, contentsNo: String?, downloadUrl: String?) {
        // The space check runs before the arguments are validated, so a shortage shows the dialog
        // even for null input.
        if (UIUtil.getAvailableStorageSize() < 300_000_000L) {
            UIUtil.showMessageDialog(context, R.string.error_storage_not_enough)
            return
        }

        if (contentsNo.isNullOrEmpty() || downloadUrl.isNullOrEmpty()) {
            return
        }

        // Registration happens only when the map is empty, before the new entry is added.
        if (downloadMap.isEmpty()) {
            registerReceiver()
        }

        downloadMap[contentsNo] = DOWNLOAD_START
        sendBroadcast(context)

        // The service is started from the main looper 500 ms after the start broadcast is sent.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val intent = Intent(context, ARDownloadService::class.java)

            intent.putExtra("contentsNo", contentsNo)
            intent.putExtra("downloadUrl", downloadUrl)

            ContextCompat.startForegroundService(context, intent)
        }, 500)
    }

    fun stopDownload(contentsNo: String?) {
        if (contentsNo.isNullOrEmpty()) {
            return
        }

        // The entry is set to 0 rather than removed, so isDownloadContents still returns true and
        // existARContents false afterwards.
        downloadMap[contentsNo] = DOWNLOAD_DEFAULT

        val intent = Intent(appContext, ARDownloadService::class.java)

        intent.putExtra("contentsNo", contentsNo)
        // The stop marker takes the URL's place, and contentDelete asks the service to remove the
        // content.
        intent.putExtra("downloadUrl", STOP_DOWNLOAD)
        intent.putExtra("contentDelete", true)

        ContextCompat.startForegroundService(appContext, intent)
    }

    private fun contentsDirectory(contentsNo: String): File {
        // The !! throws when the external files directory is unavailable; existARContents and
        // deleteContentDirectory catch that, and the other callers do not.
        val contentDirectory = appContext.getExternalFilesDir("v1.0.1")!!
        val arSubDirectory = File(contentDirectory.absolutePath, contentsNo)

        if (!arSubDirectory.exists()) {
            // mkdir creates a single level, under the directory returned by getExternalFilesDir.
            arSubDirectory.mkdir()
        }

        return arSubDirectory
    }

    fun contentsFile(contentsNo: String): File {
        val contentDirectory = contentsDirectory(contentsNo)

        return File(contentDirectory.absolutePath, "android.zip")
    }

    fun deleteAllData() {
        downloadMap.clear()
        // Removes every content directory together with its ETag marker files.
        appContext.getExternalFilesDir("v1.0.1")?.deleteRecursively()
    }

    fun deleteContentDirectory(contentsNo: String?): Boolean {
        try {
            if (contentsNo.isNullOrEmpty()) return false

            contentsDirectory(contentsNo).deleteRecursively()
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
            return false
        }
        return true
    }

    /**
     * Matches the ETag marker "<contentsNo>_<eTag>" but not android.zip; the file parameter is not
     * used.
     */
    private fun matchesContentName(contentsNo: String, file: File, name: String) = name.startsWith(contentsNo)

    private fun handleDownloadResponse(
        contentsNo: String,
        sendBroadcast: ((Float, String?) -> Unit)?,
        response: Response<ResponseBody>
    ): Observable<Response<ResponseBody>> {
        return when {
            response.isSuccessful -> {
                // A fresh response makes the old file and its marker obsolete, so the whole
                // directory is cleared before writing.
                deleteContentDirectory(contentsNo)
                sendBroadcast?.invoke(DOWNLOAD_HALF, null)
                Observable.just(response).delay(500, TimeUnit.MILLISECONDS)
            }
            // 304 passes through without clearing, so the existing android.zip is kept; any other
            // code throws and reaches onDownloadError.
            response.code() == 304 -> Observable.just(response)
            else -> throw Exception("server contact failed")
        }
    }

    private fun handleContentResponse(
        contentsNo: String,
        sendBroadcast: ((Float, String?) -> Unit)?,
        skipDelay: Boolean,
        response: Response<ResponseBody>
    ): Observable<File> {
        val fileObservable = when (response.code()) {
            304 -> {
                val contentsFile = contentsFile(contentsNo)
                sendBroadcast?.invoke(DOWNLOAD_FULL, contentsFile.absolutePath)
                Observable.just(contentsFile)
            }
            else -> {
                // A missing body, a failed write or an unsaved ETag each throw, which ends the
                // chain in onDownloadError.
                val responseBody = response.body() ?: throw NullPointerException()
                val contentsFile = writeResponseBodyToDisk(responseBody, contentsNo) ?: throw FileNotFoundException()

                if (!saveETagValue(contentsNo, response.headers()[HEADER_ETAG])) {
                    throw FileNotFoundException()
                }

                sendBroadcast?.invoke(DOWNLOAD_FULL, contentsFile.absolutePath)
                // The file is emitted after 1500 ms unless skipDelay is set, in which case it is
                // emitted at once.
                Observable.just(contentsFile).delay(if (skipDelay) 0 else 1500, TimeUnit.MILLISECONDS)
            }
        }
        return fileObservable
    }

    private fun notifyDownloadSaved(
        sendBroadcast: ((Float, String?) -> Unit)?,
        file: File
    ) {
        sendBroadcast?.invoke(DOWNLOAD_COMPLETE, file.absolutePath)
    }

    private fun onDownloadError(
        sendBroadcast: ((Float, String?) -> Unit)?,
        e: Throwable
    ) {
        Logger.e(Log.getStackTraceString(e))
        // The listener gets true, which tells it to show an error, and the progress callback gets
        // the DOWNLOAD_FAIL value.
        downloadCallback?.invoke(true)
        sendBroadcast?.invoke(DOWNLOAD_FAIL, null)
    }

    fun downloadARContent(
        contentsNo: String,
        url: String,
        skipDelay: Boolean = false,
        sendBroadcast: ((Float, String?) -> Unit)?
    ): Disposable {
        val contentDirectory = contentsDirectory(contentsNo)
        // Reads the ETag from the first marker file, e.g. "12_abc" for contents number "12" gives
        // "abc", using the text after the first underscore; when no marker exists the ETag is the
        // empty string.
        val eTag = contentDirectory.listFiles { f, name ->
            matchesContentName(contentsNo, f, name)
        }!!.firstOrNull()?.run {
            name.substring(name.indexOf("_") + 1)
        } ?: ""

        return JrServiceFactory.jrService.downloadARContent(url, eTag)
            .flatMap { response -> handleDownloadResponse(contentsNo, sendBroadcast, response) }
            .flatMap { response -> handleContentResponse(contentsNo, sendBroadcast, skipDelay, response) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { file -> notifyDownloadSaved(sendBroadcast, file) },
                { e -> onDownloadError(sendBroadcast, e) }
            )
    }

    private fun registerReceiver() {
        try {
            LocalBroadcastManager.getInstance(appContext).registerReceiver(
                downloadReceiver,
                IntentFilter("download content")
            )
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
        }
    }

    private fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(downloadReceiver)
    }

    /**
     * The host is joined directly to the version path, so it must supply its own trailing
     * separator; the result is null when either input is null.
     */
    fun downloadUrl(contentsNo: String?) = if (contentsNo == null || CampaignManager.arModelHost == null) {
        null
    } else {
        "${CampaignManager.arModelHost}v1.0.1/$contentsNo/android.zip"
    }

    fun existARContents(contentsNo: String?): Boolean {
        if (contentsNo.isNullOrEmpty()) return false

        return try {
            val contentDirectory = contentsDirectory(contentsNo)
            val fileCount = contentDirectory.listFiles()!!.size
            // A count above one means android.zip and its ETag marker are both present and no
            // download is tracked.
            downloadMap[contentsNo] == null && fileCount > 1
        } catch (e: Exception) {
            Logger.e(Log.getStackTraceString(e))
            false
        }
    }

    fun getProgress(contentsNo: String?): Float {
        if (contentsNo.isNullOrEmpty()) return 0f

        // Returns 0 for a null or empty number and for untracked content.
        return downloadMap[contentsNo] ?: 0f
    }

    fun isDownloadContents(contentsNo: String?): Boolean {
        if (contentsNo.isNullOrEmpty()) return false

        return downloadMap[contentsNo] != null
    }
}
