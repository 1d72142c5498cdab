/*
 * Adds reference-count helpers to Surface that act only on SharedSurface instances and do nothing
 * otherwise.
 */
package com.naver.prismplayer.ui

import android.graphics.SurfaceTexture
import android.view.Surface

fun Surface.incrementRefCount(reason: String? = null): Surface {
    (this as? SharedSurface)?.retain(reason)
    // Returns the receiver so the call can be chained.
    return this
}

fun Surface.decrementRefCount(reason: String? = null) {
    (this as? SharedSurface)?.release(reason)
}

val SurfaceTexture.sharedSurface: SharedSurface?
    get() = SharedSurface.from(this)
