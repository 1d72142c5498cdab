package com.naver.prismplayer.player.quality

/**
 * One selectable track quality: its [bandwidth] (bits per second), picture size and frame rate,
 * [level] (the resolution it is listed under) and display [label]. An adaptive item stands for
 * "choose automatically".
 */
open class QueueItem @JvmOverloads constructor(
    override val id: String,
    val bandwidth: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val frameRate: Float = 0f,
    val level: Int = 0,
    isAuto: Boolean = false,
    val label: String = "",
    override val codecs: String? = null,
    val selectionFlags: Int = 0,
    val isSavedOffline: Boolean = false,
    val sampleMimeType: String? = null,
    val containerMimeType: String? = null
) : Track {
    val isAdaptive: Boolean = isAuto

    val resolution: Int get() = level

    override val bitrate: Int get() = bandwidth

    override val name: String get() = label

    val displayName: String get() = label

    override fun toString(): String = "${javaClass.simpleName}(id=$id, label=$label, bandwidth=$bandwidth)"
}
