/*
 * Computes device and API-level flags from Build.VERSION.SDK_INT and Build.MODEL once, when the
 * file's values are first read.
 */
package com.naver.prismplayer.playback

import android.os.Build

internal val WORKAROUND_BROKEN_RENDERING = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

internal val WORKAROUND_PREVENT_BLACK_SCREEN_AFTER_SCREEN_OFF_ON = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

// Device models that need a workaround for HLS playback.
internal val WORKAROUND_CANT_HLS = when {
    // Model prefixes are checked only below Lollipop, the M branch checks a single prefix, and
    // every other API level yields false.
    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> Build.MODEL.startsWith("IM-A870") ||
        Build.MODEL.startsWith("LG-F240") ||
        Build.MODEL.startsWith("LG-F200") ||
        Build.MODEL.startsWith("LG-F320") ||
        Build.MODEL.startsWith("LG-F180")
    Build.VERSION.SDK_INT == Build.VERSION_CODES.M -> Build.MODEL.startsWith("MYA-U29")
    else -> false
}
