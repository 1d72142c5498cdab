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
