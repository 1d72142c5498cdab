package com.naver.prismplayer.player.quality

/**
 * A text (subtitle) track of the playing media: its [language] ("" when unknown), display [label]
 * and [kind] (e.g. captions).
 */
class TextTrack @JvmOverloads constructor(
    override val id: String,
    val label: String? = null,
    val language: String = "",
    val selectionFlags: Int = 0,
    val containerMimeType: String? = null,
    val kind: String? = null
) : Track {
    override val bitrate: Int get() = 0

    override val name: String? get() = label

    override val codecs: String? get() = null

    override fun toString(): String = "TextTrack(id=$id, label=$label, language=$language)"
}
