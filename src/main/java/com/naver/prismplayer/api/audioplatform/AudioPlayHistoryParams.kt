package com.naver.prismplayer.api.audioplatform

/**
 * Booleans are sent as "true"/"false", and groupId is left out when null.
 */
internal fun AudioPlayHistoryParams.toRecordBodyMap() = mutableMapOf<String, String>(
    "contentsId" to contentsId,
    "useRecentlyPlayedGroup" to if (useRecentlyPlayedGroup) "true" else "false",
    "platform" to platform
).apply {
    groupId?.run { put("groupId", this) }
}

/**
 * Play-history options of an audio source: where its history is recorded and whether playback
 * starts from the position the server saved ([startBySyncPosition]).
 */
data class AudioPlayHistoryParams @JvmOverloads constructor(
    val contentsId: String,
    val playHistoryId: String? = null,
    val startBySyncPosition: Boolean = false,
    val useRecentlyPlayedGroup: Boolean = false,
    val platform: String = "ANDROID",
    val groupId: String? = null
)
