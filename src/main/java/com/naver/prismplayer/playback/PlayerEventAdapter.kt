/*
 * Gives each listed EventListener callback an empty open body, so a subclass overrides only the
 * events it cares about and inherits no-ops for the rest.
 */
package com.naver.prismplayer.playback

import com.naver.prismplayer.Dimension
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.metadata.Metadata2
import com.naver.prismplayer.player.quality.AutoVideoQuality

open class PlayerEventAdapter : EventListener {
    open override fun onStateChanged(state: Player2.PlayerState) {}
    open override fun onTimelineChanged(isPlayingAd: Boolean) {}
    open override fun onPlayStarted() {}
    open override fun onLoaded() {}
    open override fun onSeekStarted(position: Long, isSeekByUser: Boolean) {}
    open override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {}
    open override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {}
    /**
     * Errors are dropped here by default, so a subclass that must react to playback failures has
     * to override this one.
     */
    open override fun onError(e: PrismPlayerException) {}
    open override fun onAudioSessionId(audioSessionId: Int) {}
    /**
     * Width, height, rotation and pixel ratio arrive as separate values and are ignored unless
     * overridden.
     */
    open override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
    }

    open override fun onDimensionChanged(dimension: Dimension) {}
    open override fun onAudioFocusChange(state: Int) {}
    open override fun onAdEvent(event: AdEvent2) {}
    open override fun onPlaybackSpeedChanged(playbackSpeed: Int) {}
    /**
     * pendingStatus is nullable, so an override must handle null.
     */
    open override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {}
    open override fun onCueText(text: String) {}
    open override fun onMetadataChanged(metadata: List<Metadata2>) {}
    /**
     * mediaText is nullable, so an override must handle null.
     */
    open override fun onMediaTextChanged(mediaText: MediaText?) {}
    open override fun onPrivateEvent(action: String, data: Any?) {}
    open override fun onVideoQualityChanged(videoQuality: AutoVideoQuality) {}
    open override fun onLiveMetadataChanged(metadata: Any) {}
    open override fun onMultiTrackChanged(multiTrack: MultiTrack) {}
    /**
     * Like every method here, does nothing until overridden.
     */
    open override fun onRenderedFirstFrame() {}
}
