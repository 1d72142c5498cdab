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
    val rendition: Uri? = null,
    /** A live's time-machine thumbnails, one per type. */
    val timeMachineTemplate: List<ThumbnailTrack> = emptyList()
)

/** A time-machine thumbnail [url] of one [type]. */
data class ThumbnailTrack(val url: String, val type: Int)
