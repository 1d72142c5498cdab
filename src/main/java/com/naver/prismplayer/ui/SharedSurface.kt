package com.naver.prismplayer.ui

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.WeakHashMap

/**
 * A Surface on a [SurfaceTexture] that several users hold: each [retain] is matched by a
 * [release], and the last release frees the Surface (and the texture when [releaseTexture]).
 */
class SharedSurface(
    private val surfaceTexture: SurfaceTexture,
    private val releaseTexture: Boolean,
    private val tag: String
) : Surface(surfaceTexture) {
    private var refCount = 1

    init {
        synchronized(byTexture) { byTexture[surfaceTexture] = this }
    }

    fun retain(reason: String? = null) {
        synchronized(byTexture) { refCount++ }
    }

    fun release(reason: String? = null) {
        synchronized(byTexture) {
            if (refCount <= 0 || --refCount > 0) {
                return
            }
            byTexture.remove(surfaceTexture)
        }
        release()
        if (releaseTexture) {
            surfaceTexture.release()
        }
    }

    override fun toString(): String = "SharedSurface($tag, refCount=$refCount)"

    companion object {
        private val byTexture = WeakHashMap<SurfaceTexture, SharedSurface>()

        @JvmStatic
        fun from(surfaceTexture: SurfaceTexture): SharedSurface? = synchronized(byTexture) { byTexture[surfaceTexture] }
    }
}

fun SurfaceTexture.getSharedSurface(): SharedSurface? = SharedSurface.from(this)
