package com.naver.prismplayer.playback

import com.naver.prismplayer.MediaStream

/** Picks a single-quality stream for devices that cannot play the adaptive one. */
object StreamSelector {
    enum class Policy {
        /** Without a stream of the asked id, the highest one. */
        DEFAULT_HIGH
    }

    /**
     * The non-adaptive video stream of [streams] whose id is [id], else [defaultId], else the one
     * [policy] picks; null when there is none.
     */
    @JvmStatic
    fun fitting(streams: List<MediaStream>, id: String?, policy: Policy, defaultId: String?): MediaStream? {
        val candidates = streams.filter { !it.videoQuality.isAdaptive && !it.isAudioOnly }
        return candidates.firstOrNull { it.id == id } ?: candidates.firstOrNull { it.id == defaultId }
            ?: when (policy) {
                Policy.DEFAULT_HIGH -> candidates.maxByOrNull { it.videoQuality.height }
            }
    }
}
