package com.naver.prismplayer.playback

/** The latency mode a live playback runs in; [LowLatencyFallbackPolicy] falls back from [LOW_LATENCY_LV2]. */
enum class PlaybackState {
    NORMAL,
    LOW_LATENCY_LV2
}
