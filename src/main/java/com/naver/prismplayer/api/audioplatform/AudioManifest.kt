package com.naver.prismplayer.api.audioplatform

/**
 * Answer of the audio platform's play API ([result]); a token source's decoded token carries
 * [audioInfo] and [ail] directly.
 */
data class AudioManifest(
    val result: AudioInfo? = null,
    val audioInfo: AudioInfo? = null,
    val ail: AudioInfraLog? = null
)

/**
 * Where one audio can be played: an HLS manifest and/or a progressive file and [ail] (play
 * API), or one [url] with its [drmInfo] (token).
 */
data class AudioInfo(
    val hlsManifest: Url? = null,
    val progressive: Url? = null,
    val ail: AudioInfraLog = AudioInfraLog(),
    val url: String? = null,
    val drmInfo: DrmInfo? = null
) {
    data class Url(val url: String? = null)

    data class DrmInfo(val drmType: String? = null, val licenseUrl: String? = null, val licenseToken: String? = null)
}

/**
 * Log values of an audio: quality label [q], duration [du] in ms, service id [sid].
 */
data class AudioInfraLog(val q: String? = null, val du: Long? = null, val sid: Int? = null)

/**
 * The audio history answer: per content, its saved position (seconds) and whether it was
 * played to the end.
 */
data class ContentsInfo(val contents: List<Content>? = null) {
    data class Content(val position: Double? = null, val isComplete: Boolean = false)
}

/**
 * One play-count or play-quality report of an audio.
 */
data class AudioLog(
    val audioId: String,
    val serviceId: Int,
    val duration: Long = 0L,
    val it: Long = 0L,
    val quality: String? = null,
    val wt: Long = 0L,
    val qit: Long = 0L
)

/** Body `p` of the play-count report. */
data class AudioPlayCount(
    val audioId: String,
    val serviceId: Int,
    val primaryParam: String?,
    val secondaryParam: String?
)

/** Body `p` of the play-quality report. */
data class AudioPlayQuality(
    val audioId: String,
    val serviceId: Int,
    val duration: String,
    val it: String,
    val primaryParam: String?,
    val secondaryParam: String?,
    val qualities: MutableList<Quality>
) {
    data class Quality(val quality: String?, val wt: String, val qit: String)
}
