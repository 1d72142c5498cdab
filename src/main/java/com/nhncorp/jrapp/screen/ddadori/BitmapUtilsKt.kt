/*
 * Bitmap and size helpers: compare aspect ratios within a small tolerance, name timestamped cache
 * files, and encode a bitmap as lossless PNG into a cache file or a byte array, reporting the
 * outcome through an optional callback instead of a return value.
 */
package com.nhncorp.jrapp.screen.ddadori

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.util.Size
import androidx.annotation.RequiresApi
import com.orhanobut.logger.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val ASPECT_RATIO_TOLERANCE = 0.005

@RequiresApi(21)
fun Size.checkAspectsEqual(target: Size): Boolean {
    val aspectRatio = width.toDouble() / height.toDouble()
    val anotherAspectRatio = target.width.toDouble() / target.height.toDouble()
    // For example, 1920x1080 and 1280x720 both give 1.777…, a difference of 0, so this is true;
    // 4:3 against 16:9 differs by about 0.444, so it is false.
    return (Math.abs(aspectRatio - anotherAspectRatio) <= ASPECT_RATIO_TOLERANCE)
}

fun Context.generateTimestampCacheFile(): File {
    // Millisecond precision keeps files created within the same second from sharing a name.
    val s = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US).format(Date())
    return File(cacheDir, "JPEG_$s.png")
}

@Throws(IOException::class)
fun Bitmap.saveToCacheFile(context: Context, completeCallback: ((String, Exception?) -> Unit)? = null) {
    val destFile = context.generateTimestampCacheFile()
    var fos: FileOutputStream? = null
    var error: IOException? = null
    try {
        fos = FileOutputStream(destFile)
        compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()
    } catch(e: IOException) {
        Logger.e(Log.getStackTraceString(e))
        error = e
    } finally {
        fos?.close()
        // Runs from finally, so the callback always gets the path, with error set when writing
        // failed.
        completeCallback?.invoke(destFile.absolutePath, error)
    }
}

fun Bitmap.toByteArray(completeCallback: ((ByteArray, Exception?) -> Unit)? = null) {
    var stream: ByteArrayOutputStream? = null
    var error: IOException? = null
    try {
        stream = ByteArrayOutputStream()
        compress(Bitmap.CompressFormat.PNG, 100, stream)
    } catch (e1: IOException) {
        Logger.e(e1.toString())
        error = e1
    } finally {
        // If no stream exists, an empty array is passed, so callers never receive null.
        completeCallback?.invoke(stream?.toByteArray() ?: ByteArray(0), error)
    }
}
