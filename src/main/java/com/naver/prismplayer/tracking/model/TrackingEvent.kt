package com.naver.prismplayer.tracking.model

/**
 * Playback event a tracking url is bound to (the play-info's `trackings.default[].event`).
 */
enum class TrackingEvent {
    NONE,
    IMPRESSION,
    START,
    PROGRESS,
    PERCENTILE,
    REPETITION,
    COMPLETED,
    ERROR
}
