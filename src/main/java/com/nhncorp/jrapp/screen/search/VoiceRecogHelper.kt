package com.nhncorp.jrapp.screen.search

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.naver.speech.clientapi.e
import com.nhncorp.jrapp.appContext

/**
 * Listens through the speech recognizer of the given service and hands its events to the screen:
 * ready, the end of listening, the volume, the words so far, the result and a failure. Listening
 * starts only with the microphone permission; without it the permission is asked for.
 */
class VoiceRecogHelper(
    type: e.c,
    private val onStart: () -> Unit,
    private val onStop: () -> Unit,
    private val onIntensity: (Int) -> Unit,
    private val onSearch: (String) -> Unit,
    private val onResult: (String) -> Unit,
    private val onError: () -> Unit
) {
    private val recognizer = e(type, object : e.Listener {
        override fun onReady() = onStart()
        override fun onVolume(level: Int) = onIntensity(level)
        override fun onPartialResult(text: String) = onSearch(text)
        override fun onResult(text: String) = this@VoiceRecogHelper.onResult(text)
        override fun onError(code: Int) = this@VoiceRecogHelper.onError()
        override fun onInactive() = onStop()
    })

    fun hasPermission() = ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED

    /** False when the permission is being asked for or the recognizer is already listening. */
    fun start(activity: Activity, requestCode: Int): Boolean {
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), requestCode)
            return false
        }
        return recognizer.start()
    }

    fun start(fragment: Fragment, requestCode: Int): Boolean {
        if (!hasPermission()) {
            fragment.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), requestCode)
            return false
        }
        return recognizer.start()
    }

    fun isRunning() = recognizer.isRunning

    fun isRecognizing() = recognizer.isRunning

    fun stop() = recognizer.stop()

    fun cancel() = recognizer.cancel()

    fun release() = recognizer.release()
}
