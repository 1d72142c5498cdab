/*
 * Loads a native library by name, first through the system loader and then, when a context is
 * given, by absolute path from the app's native library directory and several folders under its
 * data directory. A location is tried only if the file exists there. The whole sequence repeats on
 * failure, returning true on the first success and false once every attempt fails.
 */
package com.naver.prismplayer.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.naver.prismplayer.log.Logger
import java.io.File

internal object SharedObjectLoader {
    private const val TAG = "SharedObjectLoader"

    private const val RETRY_COUNT = 3

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private fun loadLibraryFile(
        parent: String,
        libraryName: String
    ): Boolean {
        // Stays false both when the file is absent and when System.load throws, so the caller
        // simply moves on to the next location.
        var ret = false

        try {
            val file = File(parent, libraryName)
            if (file.exists()) {
                System.load(file.absolutePath)
                ret = true
            }
        } catch (e: Throwable) {
            Logger.w(TAG, "loadLibrary: failed to load $parent/$libraryName", e)
        }

        return ret
    }

    fun loadLibrary(
        context: Context?,
        name: String
    ): Boolean {
        // The range is inclusive, so with RETRY_COUNT 3 the sequence runs four times.
        for (i in 0..RETRY_COUNT) {
            try {
                System.loadLibrary(name)
                return true
            } catch (e: Throwable) {
                Logger.w(TAG, "loadLibrary: System.loadLibrary failed", e)
            }

            if (context != null) {
                // On Android this maps a name such as foo to libfoo.so; the fallback builds the
                // same form by hand.
                var libraryFileName = System.mapLibraryName(name)
                if (libraryFileName.isEmpty() || libraryFileName.length <= 0) {
                    libraryFileName = "lib$name.so"
                }

                // Search order is nativeLibraryDir, dataDir/lib/, dataDir/libs/, then
                // dataDir/libs/ followed by each of the two ABI names.
                if (loadLibraryFile(context.applicationInfo.nativeLibraryDir, libraryFileName)) {
                    return true
                } else if (loadLibraryFile(
                        context.applicationInfo.dataDir + "/lib/",
                        libraryFileName
                    )
                ) {
                    return true
                } else if (loadLibraryFile(
                        context.applicationInfo.dataDir + "/libs/",
                        libraryFileName
                    )
                ) {
                    return true
                } else if (loadLibraryFile(
                        context.applicationInfo.dataDir + "/libs/" + Build.CPU_ABI,
                        libraryFileName
                    )
                ) {
                    return true
                } else if (loadLibraryFile(
                        context.applicationInfo.dataDir + "/libs/" + Build.CPU_ABI2,
                        libraryFileName
                    )
                ) {
                    return true
                }
            }
        }

        return false
    }
}
