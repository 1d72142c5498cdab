package com.naver.prismplayer

/**
 * One secure stream at a fixed [quality] (resolution, 0 for adaptive), loaded by
 * [SingleMediaLoader] without any request.
 */
class QualityMediaSource @JvmOverloads constructor(
    id: String,
    url: String,
    val quality: Int = 0,
    val secureKey: String? = null,
    title: String? = null
) : MediaSource(id, url, title)
