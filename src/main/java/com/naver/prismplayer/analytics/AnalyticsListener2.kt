/*
 * Declares the player's analytics callbacks as one interface, so an implementer picks only the
 * ones it needs. onTimelineChanged alone takes two snippets, an old and a new one. Component
 * forwards all of them to a wrapped listener through Kotlin delegation, so it keeps up with this
 * interface by itself, whereas PlaybackAnalytics overrides each by hand and falls back to the
 * empty default for any callback it lacks.
 */
package com.naver.prismplayer.analytics

import android.net.Uri
import com.naver.prismplayer.ad.AdError
import com.naver.prismplayer.ad.AdEvent
import com.naver.prismplayer.audio.effect.AudioNormalizeParams
import com.naver.prismplayer.playback.AnalyticsEvent
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.playback.RecoveryPolicy
import com.naver.prismplayer.player.quality.Track

/**
 * What a player reports to its analytics: each callback gets the [EventSnippet2] of the moment
 * (state, positions, times, media). Every callback does nothing unless overridden.
 */
interface AnalyticsListener2 {
    /**
     * Both ad callbacks take the ad package aliases, which are the same types as AdError2 and
     * AdEvent2.
     */
    fun onAdError(eventSnippet: EventSnippet2, adError: AdError) {}
    fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent) {}
    fun onAudioFormatChanged(eventSnippet: EventSnippet2, bitrate: Int, mimeType: String) {}
    fun onBackground(eventSnippet: EventSnippet2) {}
    fun onBandwidthEstimate(eventSnippet: EventSnippet2, bitrate: Long) {}
    fun onBatteryChanged(eventSnippet: EventSnippet2) {}
    fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {}
    fun onBufferingError(eventSnippet: EventSnippet2, isRebuffering: Boolean, exception: PrismPlayerException?) {}
    fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {}
    fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) {}
    fun onCurrentPageChanged(eventSnippet: EventSnippet2) {}
    /**
     * PlaybackAnalytics passes the uri, byte count and both durations through unchanged; only the
     * snippet is intercepted.
     */
    fun onDataLoadCompleted(eventSnippet: EventSnippet2, uri: Uri, canceled: Boolean, bytesLoaded: Long, loadDuration: Long, mediaDuration: Long) {}
    fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) {}
    fun onDecoderInitialized(eventSnippet: EventSnippet2, trackType: Int, decoderName: String, initializationDurationMs: Long) {}
    fun onDisplayModeChanged(eventSnippet: EventSnippet2) {}
    fun onDownstreamChanged(eventSnippet: EventSnippet2, track: Track, startTimeMs: Long, endTimeMs: Long) {}
    fun onDroppedVideoFrames(eventSnippet: EventSnippet2, droppedFrames: Int, elapsedMs: Long) {}
    fun onErrorRecovered(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RecoveryPolicy) {}
    fun onForeground(eventSnippet: EventSnippet2) {}
    /**
     * Component catches and logs Exceptions from its wrapped listener only here, in
     * onPlayerStateChanged and in onRelease; a throw from any other callback propagates to the
     * caller.
     */
    fun onInit(eventSnippet: EventSnippet2) {}
    fun onInterceptError(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RecoveryPolicy) {}
    fun onLiveMetadataChanged(eventSnippet: EventSnippet2, metadata: Any) {}
    fun onLiveStatusChanged(eventSnippet: EventSnippet2) {}
    fun onLiveTimeUpdated(eventSnippet: EventSnippet2, realTimeMs: Long, approximateTime: Long) {}
    fun onLoadError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {}
    fun onLoudnessMeasured(eventSnippet: EventSnippet2, targetLoudness: Float, integratedLoudness: Float, loudnessDifference: Float) {}
    fun onManifestChanged(eventSnippet: EventSnippet2, uri: Uri, manifest: Any) {}
    fun onMediaTextChanged(eventSnippet: EventSnippet2) {}
    fun onMultiTrackChanged(eventSnippet: EventSnippet2) {}
    fun onNormalizerConfigured(eventSnippet: EventSnippet2, mode: AudioNormalizeParams.ContentKind, targetLoudness: Float) {}
    fun onOrientationChanged(eventSnippet: EventSnippet2) {}
    fun onPlayModeChanged(eventSnippet: EventSnippet2) {}
    /**
     * The snippet's playbackSpeed is in percent: 100 is normal, and playbackRate() turns 150 into
     * 1.5.
     */
    fun onPlaybackSpeedChanged(eventSnippet: EventSnippet2) {}
    /**
     * DebugComponent logs this at warning level with the snippet's currentPositionMs.
     */
    fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {}
    /**
     * DebugComponent logs each state with the snippet's currentPositionMs and durationMs, passing
     * the exception along to the logger.
     */
    fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player.State, exception: PrismPlayerException?) {}
    fun onPowerConnectivityChanged(eventSnippet: EventSnippet2) {}
    fun onProgress(eventSnippet: EventSnippet2) {}
    fun onPumpingDetected(eventSnippet: EventSnippet2, position: Long, pumpingValue: Float) {}
    fun onQualityChangeCompleted(eventSnippet: EventSnippet2) {}
    fun onQualityChangeError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {}
    fun onQualityChangeStarted(eventSnippet: EventSnippet2) {}
    /**
     * DebugComponent reports the snippet's watchingTimeMs here, the time spent playing.
     */
    fun onRelease(eventSnippet: EventSnippet2) {}
    fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {}
    fun onReset(eventSnippet: EventSnippet2) {}
    fun onScaleBiasChanged(eventSnippet: EventSnippet2) {}
    fun onScreenModeChanged(eventSnippet: EventSnippet2) {}
    fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {}
    fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) {}
    /**
     * PlaybackAnalytics runs its interceptor chain on the old snippet, then on the new one, before
     * forwarding both.
     */
    fun onTimelineChanged(oldEventSnippet2: EventSnippet2, newEventSnippet2: EventSnippet2) {}
    fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet2, event: AnalyticsEvent) {}
    fun onUpdateSnapshot(eventSnippet: EventSnippet2) {}
    fun onUserInteraction(eventSnippet: EventSnippet2, action: String) {}
    fun onVideoFormatChanged(eventSnippet: EventSnippet2, bitrate: Int, mimeType: String, frameRate: Float) {}
    fun onVideoQualityChanged(eventSnippet: EventSnippet2) {}
    fun onVideoSizeChanged(eventSnippet: EventSnippet2) {}
    fun onViewModeChanged(eventSnippet: EventSnippet2) {}
    fun onViewportSizeChanged(eventSnippet: EventSnippet2) {}
    /**
     * A callback added to this interface needs a default body, or every implementer that skips it,
     * DebugComponent included, stops compiling.
     */
    fun onVolumeChanged(eventSnippet: EventSnippet2) {}
}

/** The listener under its other name; one type with [AnalyticsListener2]. */
typealias AnalyticsListener = AnalyticsListener2
