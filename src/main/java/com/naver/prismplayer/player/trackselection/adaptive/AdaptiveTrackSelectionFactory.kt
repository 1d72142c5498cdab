package com.naver.prismplayer.player.trackselection.adaptive

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.util.Clock
import com.naver.prismplayer.loadcontrol.TrackSelectorProvider

/**
 * ExoPlayer's adaptive track selection with the quality-switching thresholds of the playback
 * params, for the playback that [trackSelectorProvider] belongs to.
 */
class AdaptiveTrackSelectionFactory(
    val trackSelectorProvider: TrackSelectorProvider,
    minDurationForQualityIncreaseMs: Int,
    maxDurationForQualityDecreaseMs: Int,
    minDurationToRetainAfterDiscardMs: Int,
    bandwidthFraction: Float,
    bufferedFractionToLiveEdgeForQualityIncrease: Float,
    val minTimeBetweenBufferReevaluationMs: Long,
    clock: Clock
) : AdaptiveTrackSelection.Factory(
    minDurationForQualityIncreaseMs,
    maxDurationForQualityDecreaseMs,
    minDurationToRetainAfterDiscardMs,
    bandwidthFraction,
    bufferedFractionToLiveEdgeForQualityIncrease,
    clock
)
