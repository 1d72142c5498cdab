package com.naver.prismplayer

import android.net.Uri

/**
 * The seek-preview sprite sheet of a [MediaThumbnail]: [tiles] pages of [rowCount] x
 * [columnCount] thumbnails, one every [interval].
 */
class MediaSource2 @JvmOverloads constructor(
    val tiles: Array<Uri>,
    val thumbnailWidth: Int = 0,
    val thumbnailHeight: Int = 0,
    val allThumbnailCount: Int = 0,
    val rowCount: Int = 0,
    val columnCount: Int = 0,
    val interval: Long = 0L
)
