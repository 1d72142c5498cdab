package com.naver.prismplayer

/**
 * Optional player capabilities a [Media] or player may use; [canSupport] is false for the
 * ones that need a module this build does not carry.
 */
enum class Feature(val canSupport: Boolean = true) {
    VIDEO_HW_DECODER,
    AUDIO_HW_DECODER,
    INDEPENDENT_SEGMENTS,
    HLS_TEMPLATE,
    HLS_MANIFEST_REORDER,
    TRICK_AUDIO_INTO_VIDEO,
    SHLS,
    PLAYBACK_CACHE,
    TRACE_PLAYBACK_START_TIME,
    VR_PERSPECTIVE,
    MD360(false),
    GAUDIO_AUDIO_PROCESSOR(false),
    CRONET_SUPPORT(false);

    companion object {
        @JvmStatic
        fun none(): Set<Feature> = emptySet()

        /** Every feature this build can support. */
        @JvmStatic
        fun defaultFeatures(): Set<Feature> = values().filter { it.canSupport }.toSet()
    }
}
