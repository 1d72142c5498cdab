package com.naver.prismplayer

/**
 * What the player is asked to play; a [MediaLoader2] turns it into a [Media].
 * Loader-specific values live in subclasses or in [extras] (see MediaSourceExtensions.kt).
 */
open class MediaSource @JvmOverloads constructor(
    val id: String,
    val url: String = "",
    val title: String? = null,
    val tag: Any? = null,
    val extras: MutableMap<String, Any> = mutableMapOf(),
    val subject: String? = null
) {
    override fun toString(): String = "${javaClass.simpleName}(id=$id)"
}
