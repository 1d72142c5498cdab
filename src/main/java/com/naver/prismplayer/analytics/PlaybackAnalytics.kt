/*
 * Sits between the player and another analytics listener and rewrites only the event snippets: the
 * other arguments of every callback reach base exactly as given. The rewriting chain lives in a
 * copy-on-write list that addInterceptors appends to and removeInterceptor trims, and intercept
 * folds it over each snippet. Because each callback is overridden by hand rather than delegated, a
 * callback with no override here falls back to the interface's empty default and never reaches
 * base.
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
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands every callback on to [base], each snippet first passed through the interceptors in the
 * order they were added (a clip's offset, for instance).
 */
open class PlaybackAnalytics(private val base: AnalyticsListener2) : AnalyticsListener2 {
    /**
     * Copy-on-write means the fold in intercept walks a snapshot, so adding or removing an
     * interceptor from another thread, or from inside an interceptor, changes only later callbacks
     * and never throws ConcurrentModificationException.
     */
    private val interceptors = CopyOnWriteArrayList<(EventSnippet2) -> EventSnippet2>()

    /**
     * Appends after any already present, in argument order; nothing checks for duplicates, so the
     * same function added twice runs twice per callback. An empty call adds nothing.
     */
    fun addInterceptors(vararg interceptor: (EventSnippet2) -> EventSnippet2) {
        interceptors.addAll(interceptor)
    }

    /**
     * Matches with equals and drops only the first occurrence, so pass the same function object
     * that was added, and call once for each time it was added.
     */
    fun removeInterceptor(interceptor: (EventSnippet2) -> EventSnippet2) {
        interceptors.remove(interceptor)
    }

    /**
     * With no interceptors the snippet comes back unchanged; with [a, b] the result is
     * b(a(snippet)), each seeing the previous output. EventSnippet2 is a data class of vals, so an
     * interceptor returns a copy: one returning copy(mediaTimeMs = currentPositionMs + 30000) for
     * a clip starting at 30 s turns position 5000 into media time 35000. A throw here propagates,
     * and base is not called.
     */
    private fun intercept(eventSnippet: EventSnippet2): EventSnippet2 =
        interceptors.fold(eventSnippet) { snippet, interceptor -> interceptor(snippet) }

    /**
     * Ad callbacks get the same treatment as playback ones: only the snippet is rewritten, and the
     * ad error or event goes to base as received.
     */
    override fun onAdError(eventSnippet: EventSnippet2, adError: AdError) {
        base.onAdError(intercept(eventSnippet), adError)
    }

    override fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent) {
        base.onAdEvent(intercept(eventSnippet), adEvent)
    }

    override fun onAudioFormatChanged(eventSnippet: EventSnippet2, bitrate: Int, mimeType: String) {
        base.onAudioFormatChanged(intercept(eventSnippet), bitrate, mimeType)
    }

    override fun onBackground(eventSnippet: EventSnippet2) {
        base.onBackground(intercept(eventSnippet))
    }

    override fun onBandwidthEstimate(eventSnippet: EventSnippet2, bitrate: Long) {
        base.onBandwidthEstimate(intercept(eventSnippet), bitrate)
    }

    override fun onBatteryChanged(eventSnippet: EventSnippet2) {
        base.onBatteryChanged(intercept(eventSnippet))
    }

    override fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
        base.onBufferingCompleted(intercept(eventSnippet), isRebuffering)
    }

    /**
     * The exception may be null and is passed on as is; nothing here inspects it or the
     * rebuffering flag.
     */
    override fun onBufferingError(eventSnippet: EventSnippet2, isRebuffering: Boolean, exception: PrismPlayerException?) {
        base.onBufferingError(intercept(eventSnippet), isRebuffering, exception)
    }

    override fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
        base.onBufferingStarted(intercept(eventSnippet), isRebuffering)
    }

    override fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) {
        base.onClippingLoaded(intercept(eventSnippet), realDurationMs)
    }

    override fun onCurrentPageChanged(eventSnippet: EventSnippet2) {
        base.onCurrentPageChanged(intercept(eventSnippet))
    }

    /**
     * The uri, byte count and both durations pass through untouched; an interceptor can adjust
     * only the snippet.
     */
    override fun onDataLoadCompleted(eventSnippet: EventSnippet2, uri: Uri, canceled: Boolean, bytesLoaded: Long, loadDuration: Long, mediaDuration: Long) {
        base.onDataLoadCompleted(intercept(eventSnippet), uri, canceled, bytesLoaded, loadDuration, mediaDuration)
    }

    override fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) {
        base.onDataLoadStarted(intercept(eventSnippet), uri)
    }

    override fun onDecoderInitialized(eventSnippet: EventSnippet2, trackType: Int, decoderName: String, initializationDurationMs: Long) {
        base.onDecoderInitialized(intercept(eventSnippet), trackType, decoderName, initializationDurationMs)
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet2) {
        base.onDisplayModeChanged(intercept(eventSnippet))
    }

    override fun onDownstreamChanged(eventSnippet: EventSnippet2, track: Track, startTimeMs: Long, endTimeMs: Long) {
        base.onDownstreamChanged(intercept(eventSnippet), track, startTimeMs, endTimeMs)
    }

    override fun onDroppedVideoFrames(eventSnippet: EventSnippet2, droppedFrames: Int, elapsedMs: Long) {
        base.onDroppedVideoFrames(intercept(eventSnippet), droppedFrames, elapsedMs)
    }

    override fun onErrorRecovered(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RecoveryPolicy) {
        base.onErrorRecovered(intercept(eventSnippet), error, retryCount, errorDurationMs, interceptor)
    }

    override fun onForeground(eventSnippet: EventSnippet2) {
        base.onForeground(intercept(eventSnippet))
    }

    /**
     * Unlike Component, nothing here catches exceptions, so a throw from an interceptor or from
     * base's onInit reaches whoever called this.
     */
    override fun onInit(eventSnippet: EventSnippet2) {
        base.onInit(intercept(eventSnippet))
    }

    override fun onInterceptError(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RecoveryPolicy) {
        base.onInterceptError(intercept(eventSnippet), error, retryCount, errorDurationMs, interceptor)
    }

    override fun onLiveMetadataChanged(eventSnippet: EventSnippet2, metadata: Any) {
        base.onLiveMetadataChanged(intercept(eventSnippet), metadata)
    }

    override fun onLiveStatusChanged(eventSnippet: EventSnippet2) {
        base.onLiveStatusChanged(intercept(eventSnippet))
    }

    override fun onLiveTimeUpdated(eventSnippet: EventSnippet2, realTimeMs: Long, approximateTime: Long) {
        base.onLiveTimeUpdated(intercept(eventSnippet), realTimeMs, approximateTime)
    }

    override fun onLoadError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        base.onLoadError(intercept(eventSnippet), exception)
    }

    override fun onLoudnessMeasured(eventSnippet: EventSnippet2, targetLoudness: Float, integratedLoudness: Float, loudnessDifference: Float) {
        base.onLoudnessMeasured(intercept(eventSnippet), targetLoudness, integratedLoudness, loudnessDifference)
    }

    override fun onManifestChanged(eventSnippet: EventSnippet2, uri: Uri, manifest: Any) {
        base.onManifestChanged(intercept(eventSnippet), uri, manifest)
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet2) {
        base.onMediaTextChanged(intercept(eventSnippet))
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet2) {
        base.onMultiTrackChanged(intercept(eventSnippet))
    }

    override fun onNormalizerConfigured(eventSnippet: EventSnippet2, mode: AudioNormalizeParams.ContentKind, targetLoudness: Float) {
        base.onNormalizerConfigured(intercept(eventSnippet), mode, targetLoudness)
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet2) {
        base.onOrientationChanged(intercept(eventSnippet))
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet2) {
        base.onPlayModeChanged(intercept(eventSnippet))
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet2) {
        base.onPlaybackSpeedChanged(intercept(eventSnippet))
    }

    override fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        base.onPlayerError(intercept(eventSnippet), exception)
    }

    /**
     * The state and exception arguments are never rewritten; an interceptor that changes the
     * snippet's own state field leaves base seeing a snippet state that differs from the state
     * argument.
     */
    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player.State, exception: PrismPlayerException?) {
        base.onPlayerStateChanged(intercept(eventSnippet), state, exception)
    }

    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet2) {
        base.onPowerConnectivityChanged(intercept(eventSnippet))
    }

    /**
     * The whole chain runs again for each call here, as for every callback, so its cost is paid
     * once per progress report.
     */
    override fun onProgress(eventSnippet: EventSnippet2) {
        base.onProgress(intercept(eventSnippet))
    }

    override fun onPumpingDetected(eventSnippet: EventSnippet2, position: Long, pumpingValue: Float) {
        base.onPumpingDetected(intercept(eventSnippet), position, pumpingValue)
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet2) {
        base.onQualityChangeCompleted(intercept(eventSnippet))
    }

    override fun onQualityChangeError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        base.onQualityChangeError(intercept(eventSnippet), exception)
    }

    override fun onQualityChangeStarted(eventSnippet: EventSnippet2) {
        base.onQualityChangeStarted(intercept(eventSnippet))
    }

    /**
     * Release only forwards; the interceptor list is not cleared, so interceptors still apply if
     * this object receives callbacks afterwards and must be removed explicitly.
     */
    override fun onRelease(eventSnippet: EventSnippet2) {
        base.onRelease(intercept(eventSnippet))
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {
        base.onRenderedFirstFrame(intercept(eventSnippet))
    }

    override fun onReset(eventSnippet: EventSnippet2) {
        base.onReset(intercept(eventSnippet))
    }

    override fun onScaleBiasChanged(eventSnippet: EventSnippet2) {
        base.onScaleBiasChanged(intercept(eventSnippet))
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet2) {
        base.onScreenModeChanged(intercept(eventSnippet))
    }

    /**
     * position is a separate argument that skips the interceptors, so it can differ from a
     * rewritten snippet's currentPositionMs or mediaTimeMs.
     */
    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
        base.onSeekFinished(intercept(eventSnippet), position)
    }

    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) {
        base.onSeekStarted(intercept(eventSnippet), targetPosition)
    }

    /**
     * The chain runs twice, on the old snippet first since Kotlin evaluates arguments left to
     * right; an interceptor keeping state sees the old timeline before the new one.
     */
    override fun onTimelineChanged(oldEventSnippet2: EventSnippet2, newEventSnippet2: EventSnippet2) {
        base.onTimelineChanged(intercept(oldEventSnippet2), intercept(newEventSnippet2))
    }

    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet2, event: AnalyticsEvent) {
        base.onUndeliveredAnalyticsEvent(intercept(eventSnippet), event)
    }

    override fun onUpdateSnapshot(eventSnippet: EventSnippet2) {
        base.onUpdateSnapshot(intercept(eventSnippet))
    }

    override fun onUserInteraction(eventSnippet: EventSnippet2, action: String) {
        base.onUserInteraction(intercept(eventSnippet), action)
    }

    override fun onVideoFormatChanged(eventSnippet: EventSnippet2, bitrate: Int, mimeType: String, frameRate: Float) {
        base.onVideoFormatChanged(intercept(eventSnippet), bitrate, mimeType, frameRate)
    }

    override fun onVideoQualityChanged(eventSnippet: EventSnippet2) {
        base.onVideoQualityChanged(intercept(eventSnippet))
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet2) {
        base.onVideoSizeChanged(intercept(eventSnippet))
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet2) {
        base.onViewModeChanged(intercept(eventSnippet))
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet2) {
        base.onViewportSizeChanged(intercept(eventSnippet))
    }

    /**
     * Every override ends in a call on base; a subclass, able to override these since the class is
     * open, skips both the interceptors and base unless it calls super.
     */
    override fun onVolumeChanged(eventSnippet: EventSnippet2) {
        base.onVolumeChanged(intercept(eventSnippet))
    }
}
