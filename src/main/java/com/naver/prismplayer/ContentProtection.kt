package com.naver.prismplayer

/**
 * How one stream is protected: the [drmType] and what its key request needs.
 */
data class ContentProtection @JvmOverloads constructor(
    val drmType: DrmType?,
    val secureHlsKey: String? = null,
    val licenseUrl: String? = null,
    val certificationUrl: String? = null,
    val keySystem: String? = null,
    val keyRequestUrl: String? = null,
    val keyRequestParams: String? = null,
    val requestProperties: Map<String, String>? = null,
    val id: String? = null
)
