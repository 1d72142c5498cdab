package com.naver.prismplayer.ad.ui

/** An event of an ad break, handed to [com.naver.prismplayer.playback.EventListener.onAdEvent]. */
data class AdEvent2 @JvmOverloads constructor(val type: AdEventType, val data: Any? = null) {
    enum class AdEventType {
        LOADED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        SHOW_AD_BREAK_NOTICE,
        HIDE_AD_BREAK_NOTICE,
        SKIPPED,
        COMPLETED,
        LOG
    }
}
