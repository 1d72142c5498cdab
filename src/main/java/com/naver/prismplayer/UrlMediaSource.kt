/*
 * A MediaSource for a plain URL. The URL serves as both id and url, and the constructor arguments
 * are copied into inherited mutable properties.
 */
package com.naver.prismplayer

class UrlMediaSource @JvmOverloads constructor(
        title: String,
        url: String,
        dimension: Dimension = Dimension(),
        resolution: Int = 0,
        live: Boolean = false,
        lowLatency: Boolean = false,
        audioOnly: Boolean = false,
        description: String? = null,
        coverUrl: String? = null,
        val contentProtection: ContentProtection? = null
) : MediaSource(
        id = url,
        url = url,
        title = title
) {
    val lowLatency: Boolean = lowLatency
    val audioOnly: Boolean = audioOnly

    init {
        this.dimension = dimension
        this.resolution = resolution
        this.isLive = live
        this.coverUrl = coverUrl

        // A null description removes any existing description extra, so no earlier value remains.
        if (description == null) {
            extras.remove("Source.Description")
        } else {
            extras["Source.Description"] = description
        }
    }
}
