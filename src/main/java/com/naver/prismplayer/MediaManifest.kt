/*
 * Holds one manifest entry's type, bandwidth, resolution, format, codecs and sequence info, with
 * an optional body stream to read.
 */
package com.naver.prismplayer

import java.io.InputStream

@Deprecated("since 2.12.x")
data class MediaManifest @JvmOverloads constructor(
    val type: ManifestType,
    val bandwidth: Int = 0,
    val resolution: String = "",
    val format: String = "",
    val version: Int = 0,
    val mediaSequence: Int = 0,
    val extInfos: List<Double> = emptyList(),
    val codecs: String = "",
    val body: InputStream? = null
)
