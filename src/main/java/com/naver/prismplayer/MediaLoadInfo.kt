package com.naver.prismplayer

import android.net.Uri

/**
 * One finished load of the engine: what was loaded, how many bytes in how long, the media time it
 * covers and how much was buffered then (all times in ms).
 */
data class MediaLoadInfo(
    val uri: Uri,
    val bytesLoaded: Long,
    val loadDurationMs: Long,
    val mediaDurationMs: Long,
    val totalBufferedDurationMs: Long
)
