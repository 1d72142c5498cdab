/*
 * Plays text-to-speech audio through MediaPlayer. reqTTS asks the service for an audio id, checks
 * it through ResponseMapper and streams the resulting URL. reqBirthday plays a cached birthday
 * file, or else a bundled default, and then caches the spoken version in the background. Both
 * first dispose the last request and release the last player, then attach the shared prepared and
 * completion listeners. targetMillis delays the start until a wall-clock moment, and the paused
 * flag blocks such delayed starts. completeCallback fires on every completion; the Listener
 * constructor points it at onFinished.
 */
package com.nhncorp.jrapp.etc

import air.com.nhncorp.jrapp.R
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import com.nhncorp.jrapp.api.JrServiceFactory
import com.nhncorp.jrapp.api.ServerHosts
import com.nhncorp.jrapp.data.ChildInfoData
import com.nhncorp.jrapp.screen.papago.LangType
import com.orhanobut.logger.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLEncoder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import nl.komponents.kovenant.CancelException
import nl.komponents.kovenant.CancelablePromise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import okhttp3.ResponseBody

class TtsPlayer(private val completeCallback : (()->Unit)? = null) {
    /**
     * 재생 완료를 받는 리스너. onFinished 가 completeCallback 으로 불린다.
     */
    interface Listener {
        fun onFinished()
        fun onFailed()
    }

    /**
     * Set only by the Listener constructor; reqTTS errors call its onFailed.
     */
    private var listener: Listener? = null

    constructor(listener: Listener) : this(listener::onFinished) {
        this.listener = listener
    }

    /**
     * TTS 음성파일 캐싱
     */
    companion object {
        /**
         * TTS 음성파일 경로 생성
         * @param context Context
         * @param content 리소스명
         * @return 음성파일
         */
        fun getTTSFile(context: Context, content: String): File? {
            if (content.isBlank()) return null

            // The name is the URL-encoded content plus ".mp3" in the private sound directory, so
            // equal content always maps to the same file; for example, "a b" becomes "a+b.mp3".
            val path : String? = context.getDir("sound", Context.MODE_PRIVATE).absolutePath
            val fileName : String? = URLEncoder.encode(content, "UTF-8")
            return File(path , "$fileName.mp3")
        }

        /**
         * 팀장님 생일 음성파일 캐싱
         * @param context Context
         * @param content 이름
         * @param compositeDisposable 통신을 담을 CompositeDisposable
         */
        fun preloadBirthdayTTS(context: Context, content: String, compositeDisposable : CompositeDisposable? = null) {
            //  생일음성이 저장되어 있는 경우 리턴
            getTTSFile(context, content)?.let {
                if(it.exists()) {
                    return
                }
            }

            // If getBirthdayTTSText yields null, nothing is requested.
            ChildInfoData.getBirthdayTTSText(content)?.let { text ->
                val d = JrServiceFactory.jrService
                    .ttsFile(text, "hana", 1, -2f, -3f)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({ ttsBody ->
                        val path = File(context.cacheDir, URLEncoder.encode(content, "UTF-8"))
                        // The body goes to a cache file first and is renamed to the getTTSFile
                        // path only after the whole body is written, so exists() checks never see
                        // a partial file.
                        val savedFile = writeResponseBodyToDisk(path, ttsBody)
                        savedFile?.renameTo(getTTSFile(context, content))
                    }, { e -> Logger.e(Log.getStackTraceString(e)) })

                // With no CompositeDisposable given, the subscription is not tracked anywhere.
                compositeDisposable?.add(d)

            }
        }

        /**
         * Copies the body in 4096-byte chunks and returns the file, or null on any IOException.
         * The outer catch covers createNewFile, and the inner finally closes both streams.
         */
        private fun writeResponseBodyToDisk(file: File, data: ResponseBody): File? {
            try {
                if (!file.exists()) file.createNewFile()
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    val fileReader = ByteArray(4096)
                    inputStream = data.byteStream()
                    outputStream = FileOutputStream(file)
                    while (true) {
                        val read = inputStream!!.read(fileReader)
                        if (read == -1) {
                            break
                        } else {
                            outputStream.write(fileReader, 0, read)
                        }
                    }
                    outputStream.flush()
                    return file
                } catch (e: IOException) {
                    return null
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }
            } catch (e: IOException) {
                return null
            }
        }
    }
        /**
         * The current player; it is null after release.
         */
        private var player       : MediaPlayer? = null
    private var pendingRequest : CancelablePromise<*, Exception>? = null
    /**
     * Epoch millis at which a prepared player should start; null means start as soon as it is
     * prepared.
     */
    private var targetMillis: Long? = null

    /**
     * keepOnComplete skips stop() on completion. A stopped MediaPlayer must be prepared again
     * before start(), so keepOnComplete is what lets replay() restart it.
     */
    private fun setListeners(player: MediaPlayer, keepOnComplete: Boolean = false) {
        player.setOnPreparedListener { player ->
            targetMillis?.let {
                val now = System.currentTimeMillis()
                // Example: targetMillis set 1500 ms ahead and prepare taking 400 ms gives a
                // background sleep of 1100 ms, then a start on the UI thread.
                if (it > now) {
                    // 목표 시각까지 대기 후 재생
                    task {
                        // An interrupted sleep still reaches one of the UI branches, and both
                        // start playback unless paused.
                        try { Thread.sleep(it - now) } catch (e: Throwable) {}
                    }.successUi {
                        if (!paused) {
                            try { player.start() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
                        }
                    }.failUi {
                        if (!paused) {
                            try { player.start() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
                        }
                    }
                } else {
                    player.start()
                }
            } ?: run {
                player.start()
            }
        }
        player.setOnCompletionListener {
            if (!keepOnComplete)
                player.stop()
            completeCallback?.invoke()
        }
    }

    /**
     * The latest reqTTS subscription, disposed by the next reqTTS or reqBirthday.
     * compositeDisposable keeps every subscription so stop() can clear them all.
     */
    private var lastDisposable: Disposable? = null
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * 기존통신 dispose
     */
    private fun disposeLast() {
        lastDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * 문자열 → 음성파일
     */
    fun reqTTS(ttsText: String, speed: Int = 1, language: LangType = LangType.KOREAN, keepOnComplete: Boolean = false) {
        // Disposing before release keeps a late reply from an earlier request from creating a
        // player after this one.
        disposeLast()
        release()
        // Cleared so the speech starts as soon as it is prepared, not at an old birthday target.
        targetMillis = null

        lastDisposable = JrServiceFactory.jrService
            .tts(ttsText, language.speaker, speed, -2f, -3f)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap(ResponseMapper())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                       // A reply without an id plays nothing and calls neither callback.
                       it.id?.let {
                           val url = ServerHosts.of("https://api.example/app/voice/tts/", "JrNaverApp/clova-voice/tts/") + it
                           player = MediaPlayer().apply {
                               setListeners(this, keepOnComplete)
                               setDataSource(MACUtil.encodeUrl(url))
                               // Playback begins from the prepared listener, not here.
                               prepareAsync()
                           }
                       }
            }, { e ->
                Logger.e(Log.getStackTraceString(e))
                // This also receives HttpException and TimeMissMatchException from ResponseMapper.
                listener?.onFailed()
            })
        // Tracked so stop() can cancel it.
        compositeDisposable.add(lastDisposable!!)
    }

    /**
     * 재생 중지
     */
    private var paused : Boolean = false
    /**
     * paused is cleared only by resume(), so delayed starts stay suppressed, even for later
     * requests, until resume() runs.
     */
    fun pause() {
        paused = true
        try { player?.pause() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
    }

    fun stop() {
        pendingRequest?.cancel(CancelException())
        // Also clears birthday preloads added by reqBirthday.
        compositeDisposable.clear()
        release()
    }

    /**
     * 다시듣기
     */
    fun replay() {
        // With no player, completion is reported at once, so callers still get their callback.
        player?.run {
            try { start() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
        } ?: run {
            completeCallback?.invoke()
        }
    }

    /**
     * 생일 음성파일 재생
     */
    fun reqBirthday (context: Context, content: String, delay: Long) {
        disposeLast()
        release()
        // Example: a delay of 3000 means a cached file starts no earlier than 3 s after this call,
        // with prepare time counted inside the wait.
        targetMillis = System.currentTimeMillis() + delay

        player = getTTSFile(context, content)?.let { file ->
            // 생일 음성파일이 있을 경우 MediaPlayer로 재생
            if (file.exists()) {
                MediaPlayer().apply {
                    setListeners(this)
                    setDataSource(context, Uri.fromFile(file))
                    prepareAsync()
                }
            } else {
                null
            }
        } ?: run {
            // 생일 음성파일이 없을경우 DEFAULT TTS 재생
            MediaPlayer.create(context, R.raw.default_birthday).apply {
                // MediaPlayer.create returns an already prepared player, so the prepared listener
                // never fires. The delay is therefore run by this explicit task, and afterwards
                // preloadBirthdayTTS caches the spoken file for the next call.
                setListeners(this)
                task {
                    try { Thread.sleep(delay) } catch (e: Throwable) {}
                }.successUi {
                    if (!paused) {
                        try { start() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
                    }
                }.failUi {
                    if (!paused) {
                        try { start() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
                    }
                }

                //  TTS 이용하여 생일음성 캐싱
                preloadBirthdayTTS(context, content, compositeDisposable)
            }

        }
    }

    /**
     * 재생 재개
     */
    fun resume() {
        paused = false
        // Called before the player is prepared, start() throws, and the error is only logged.
        try { player?.start() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
    }

    /**
     * 자원해제
     */
    fun release() {
        // Each step is guarded separately, so a failing stop() still lets release() run. Nulling
        // the player makes later pause, resume and release calls no-ops.
        player?.run {
            try { stop() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
            try { release() } catch (e: Throwable) { Logger.e(Log.getStackTraceString(e)) }
            player = null
        }
    }
}
