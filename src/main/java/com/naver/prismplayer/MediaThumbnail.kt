package com.naver.prismplayer

import android.net.Uri

/**
 * Pictures of a [Media]: cover, related-video and multi-track images, and the seek sprite sheet.
 */
data class MediaThumbnail @JvmOverloads constructor(
    val defaultThumbnail: Uri? = null,
    val relationVideo: Uri? = null,
    val multiTrack: Uri? = null,
    val seekThumbnail: MediaSource2? = null,
    val rendition: Uri? = null
)
