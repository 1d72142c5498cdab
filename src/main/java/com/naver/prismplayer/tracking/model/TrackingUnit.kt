package com.naver.prismplayer.tracking.model

/**
 * How a tracking offset is counted.
 */
enum class TrackingUnit {
    ELAPSED_TIME
}
