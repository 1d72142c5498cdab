/*
 * Device helpers: dp/px conversion by display density, music-stream volume as a percentage, sensor
 * presence checks, and a flag saying whether texture rendering may be used. The helpers are
 * independent, and none shares state. The flag is computed once from API level, board name and, on
 * Marshmallow, the AVC decoder name.
 */
package com.naver.prismplayer.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import android.util.DisplayMetrics
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil

/**
 * Evaluated once at class initialization, so on API 23 the codec query runs then.
 */
val IS_TEXTURE_CAPABLE: Boolean = checkTextureCapable()

/**
 * Adding 0.5 before truncating rounds positive results: 10dp at density 2.625 gives 26.75, which
 * becomes 26.
 */
internal fun DisplayMetrics.dpToPx(dp: Float) =
    (dp * density + 0.5f).toInt()

internal fun DisplayMetrics.pxToDp(px: Int) =
    px / density

fun getStreamVolumePercent(context: Context): Int {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    return if (audioManager != null) {
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The API 28 minimum is used when available, otherwise 0; volume 7 of 0..15 gives 700/15 =
        // 46 by integer division.
        val minVolume =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) else 0

        (volume - minVolume) * 100 / (maxVolume - minVolume)
    } else {
        // A missing audio service reports 0%.
        0
    }
}

fun hasSensor(context: Context, type: Int): Boolean {
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    // Every branch makes the same call, so the result only reflects whether a default sensor
    // exists.
    val sensor: Sensor? = when (type) {
        Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED,
        Sensor.TYPE_GAME_ROTATION_VECTOR,
        Sensor.TYPE_GYROSCOPE_UNCALIBRATED -> sensorManager.getDefaultSensor(type)

        Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR -> sensorManager.getDefaultSensor(type)
        else -> sensorManager.getDefaultSensor(type)
    }
    return sensor != null
}

// Texture rendering is disabled on some KitKat boards, before Lollipop,
// and on Marshmallow devices whose AVC decoder is a Broadcom one.
private fun checkTextureCapable(): Boolean {
    return !(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && listOf(
        "APQ8064",
        "MSM8960",
        "MSM8930"
    ).contains(
        Build.BOARD
    )
        ) &&
            !(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                    (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && try {
                        // A non-secure, non-tunneled AVC decoder is queried, and its name is
                        // matched case-insensitively; a null result or query failure counts as
                        // non-Broadcom.
                        MediaCodecUtil.getDecoderInfo(
                            "video/avc",
                            false,
                            false
                        )?.name?.startsWith(
                            "OMX.broadcom", true
                        ) == true
                    } catch (e: MediaCodecUtil.DecoderQueryException) {
                        false
                    }))
}
