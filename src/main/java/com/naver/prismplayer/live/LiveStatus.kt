package com.naver.prismplayer.live

/**
 * Broadcast state of a live media, as the play-info `live.status` names it.
 */
enum class LiveStatus {
    STARTED,
    STOPPED,
    ENDED
}
