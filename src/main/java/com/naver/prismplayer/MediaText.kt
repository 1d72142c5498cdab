package com.naver.prismplayer

import android.net.Uri

/**
 * A subtitle track of a [Media].
 */
data class MediaText @JvmOverloads constructor(
    val id: String? = null,
    val uri: Uri? = null,
    val name: String? = null,
    val label: String? = null,
    val locale: String? = null,
    val country: String? = null,
    val language: String? = null,
    val variant: String? = null,
    val displayName: String? = null,
    val subLabel: String? = null,
    val type: String? = null,
    val fanName: String? = null,
    val mimeType: String? = null,
    val isDefaultText: Boolean = false,
    val isMuxed: Boolean = false
)
