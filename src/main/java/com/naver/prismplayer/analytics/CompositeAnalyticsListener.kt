/*
 * Fans one stream of player analytics callbacks out to a changing set of listeners, so the player
 * can hold a single AnalyticsListener while any number of observers get the same events. The
 * listeners sit in a copy-on-write list that starts from the constructor argument and changes
 * through add and remove. Each override walks that list in insertion order and calls the same
 * method with the same arguments, unchanged. Iteration reads a snapshot, so listeners can be added
 * or removed from any thread, even inside a callback, without disturbing a dispatch already under
 * way. A listener gets only the events dispatched after its add call returns.
 */
package com.naver.prismplayer.analytics

import android.net.Uri
import com.naver.prismplayer.ad.AdError
import com.naver.prismplayer.ad.AdEvent
import com.naver.prismplayer.playback.AnalyticsEvent
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.playback.RecoveryPolicy
import com.naver.prismplayer.audio.effect.AudioNormalizeParams
import com.naver.prismplayer.player.quality.Track
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Forwards every analytics callback to all registered listeners.
 */
open class CompositeAnalyticsListener(
    list: List<AnalyticsListener> = emptyList()
) : AnalyticsListener {

    /**
     * Each add or remove copies the backing array, while each forEach walks the array as it stood
     * when the loop began. That cost suits a list that changes rarely but is read on every event.
     * The constructor copies the elements of list, so later changes to the caller's list have no
     * effect here. Duplicates are kept: a listener added twice gets each event twice.
     */
    private val analyticsListeners = CopyOnWriteArrayList(list)

    /**
     * Appends to the end, so this listener is called after all those already registered. There is
     * no duplicate check, so adding the same instance twice registers it twice.
     */
    fun add(analyticsListener: AnalyticsListener) {
        analyticsListeners.add(analyticsListener)
    }

    /**
     * Removes only the first matching entry, found with equals. A listener added twice is still
     * registered once after one call. Removing a listener that is not present does nothing. A
     * dispatch already running may still reach the removed listener, because it iterates an older
     * snapshot.
     */
    fun remove(analyticsListener: AnalyticsListener) {
        analyticsListeners.remove(analyticsListener)
    }

    /**
     * Dispatch runs on the caller's thread and stops at the first listener that throws. The
     * exception leaves this method, and the listeners after it in the list miss the event. With no
     * listeners the call does nothing. The same holds for every override below.
     */
    override fun onAdError(eventSnippet: EventSnippet, adError: AdError) {
        analyticsListeners.forEach { it.onAdError(eventSnippet, adError) }
    }

    override fun onAdEvent(eventSnippet: EventSnippet, adEvent: AdEvent) {
        analyticsListeners.forEach { it.onAdEvent(eventSnippet, adEvent) }
    }

    override fun onAudioFormatChanged(eventSnippet: EventSnippet, bitrate: Int, mimeType: String) {
        analyticsListeners.forEach { it.onAudioFormatChanged(eventSnippet, bitrate, mimeType) }
    }

    override fun onBackground(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onBackground(eventSnippet) }
    }

    override fun onBandwidthEstimate(eventSnippet: EventSnippet, bitrate: Long) {
        analyticsListeners.forEach { it.onBandwidthEstimate(eventSnippet, bitrate) }
    }

    override fun onBatteryChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onBatteryChanged(eventSnippet) }
    }

    override fun onBufferingCompleted(eventSnippet: EventSnippet, isRebuffering: Boolean) {
        analyticsListeners.forEach { it.onBufferingCompleted(eventSnippet, isRebuffering) }
    }

    /**
     * The nullable exception is passed on as it is, with no replacement or filtering, so each
     * listener must handle a buffering error that comes with a null exception.
     */
    override fun onBufferingError(
        eventSnippet: EventSnippet,
        isRebuffering: Boolean,
        exception: PrismPlayerException?
    ) {
        analyticsListeners.forEach { it.onBufferingError(eventSnippet, isRebuffering, exception) }
    }

    override fun onBufferingStarted(eventSnippet: EventSnippet, isRebuffering: Boolean) {
        analyticsListeners.forEach { it.onBufferingStarted(eventSnippet, isRebuffering) }
    }

    override fun onClippingLoaded(eventSnippet: EventSnippet, realDurationMs: Long) {
        analyticsListeners.forEach { it.onClippingLoaded(eventSnippet, realDurationMs) }
    }

    override fun onCurrentPageChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onCurrentPageChanged(eventSnippet) }
    }

    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet,
        uri: Uri,
        canceled: Boolean,
        bytesLoaded: Long,
        loadDuration: Long,
        mediaDuration: Long
    ) {
        // Arguments go through by position in their declared order. bytesLoaded, loadDuration and
        // mediaDuration are all Long, so swapping two of them would still compile; keep this order
        // in step with the interface if its signature changes.
        analyticsListeners.forEach {
            it.onDataLoadCompleted(
                eventSnippet,
                uri,
                canceled,
                bytesLoaded,
                loadDuration,
                mediaDuration
            )
        }
    }

    override fun onDataLoadStarted(eventSnippet: EventSnippet, uri: Uri) {
        analyticsListeners.forEach { it.onDataLoadStarted(eventSnippet, uri) }
    }

    override fun onDecoderInitialized(
        eventSnippet: EventSnippet,
        trackType: Int,
        decoderName: String,
        initializationDurationMs: Long
    ) {
        analyticsListeners.forEach {
            it.onDecoderInitialized(
                eventSnippet,
                trackType,
                decoderName,
                initializationDurationMs
            )
        }
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onDisplayModeChanged(eventSnippet) }
    }

    override fun onDownstreamChanged(
        eventSnippet: EventSnippet,
        track: Track,
        startTimeMs: Long,
        endTimeMs: Long
    ) {
        // startTimeMs and endTimeMs share a type, so the compiler would not catch them being
        // swapped; their order here must match the interface.
        analyticsListeners.forEach {
            it.onDownstreamChanged(
                eventSnippet,
                track,
                startTimeMs,
                endTimeMs
            )
        }
    }

    override fun onDroppedVideoFrames(
        eventSnippet: EventSnippet,
        droppedFrames: Int,
        elapsedMs: Long
    ) {
        // droppedFrames is a count and elapsedMs a span of time; both reach each listener
        // untouched, so any rate, such as 12 frames over 1000 ms, is left to the listener to work
        // out.
        analyticsListeners.forEach { it.onDroppedVideoFrames(eventSnippet, droppedFrames, elapsedMs) }
    }

    override fun onErrorRecovered(
        eventSnippet: EventSnippet,
        error: Throwable,
        retryCount: Int,
        errorDurationMs: Long,
        interceptor: RecoveryPolicy
    ) {
        // Takes the same parameters as onInterceptError but is forwarded on its own. Listeners get
        // this callback only when the recovery path calls this method, never as a side effect of
        // an intercepted error.
        analyticsListeners.forEach {
            it.onErrorRecovered(
                eventSnippet,
                error,
                retryCount,
                errorDurationMs,
                interceptor
            )
        }
    }

    override fun onForeground(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onForeground(eventSnippet) }
    }

    override fun onInit(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onInit(eventSnippet) }
    }

    override fun onInterceptError(
        eventSnippet: EventSnippet,
        error: Throwable,
        retryCount: Int,
        errorDurationMs: Long,
        interceptor: RecoveryPolicy
    ) {
        analyticsListeners.forEach {
            it.onInterceptError(
                eventSnippet,
                error,
                retryCount,
                errorDurationMs,
                interceptor
            )
        }
    }

    override fun onLiveMetadataChanged(eventSnippet: EventSnippet, metadata: Any) {
        analyticsListeners.forEach { it.onLiveMetadataChanged(eventSnippet, metadata) }
    }

    override fun onLiveStatusChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onLiveStatusChanged(eventSnippet) }
    }

    override fun onLiveTimeUpdated(
        eventSnippet: EventSnippet,
        realTimeMs: Long,
        approximateTime: Long
    ) {
        // realTimeMs and approximateTime are both Long, so their order must stay the same as in
        // the interface signature.
        analyticsListeners.forEach { it.onLiveTimeUpdated(eventSnippet, realTimeMs, approximateTime) }
    }

    override fun onLoadError(eventSnippet: EventSnippet, exception: PrismPlayerException?) {
        analyticsListeners.forEach { it.onLoadError(eventSnippet, exception) }
    }

    override fun onLoudnessMeasured(
        eventSnippet: EventSnippet,
        targetLoudness: Float,
        integratedLoudness: Float,
        loudnessDifference: Float
    ) {
        // All three loudness values are Float and are forwarded by position. No difference is
        // recomputed here; loudnessDifference reaches listeners exactly as it was given.
        analyticsListeners.forEach {
            it.onLoudnessMeasured(
                eventSnippet,
                targetLoudness,
                integratedLoudness,
                loudnessDifference
            )
        }
    }

    override fun onManifestChanged(eventSnippet: EventSnippet, uri: Uri, manifest: Any) {
        analyticsListeners.forEach { it.onManifestChanged(eventSnippet, uri, manifest) }
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onMediaTextChanged(eventSnippet) }
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onMultiTrackChanged(eventSnippet) }
    }

    override fun onNormalizerConfigured(
        eventSnippet: EventSnippet,
        mode: AudioNormalizeParams.ContentKind,
        targetLoudness: Float
    ) {
        // The content kind and target loudness go out as one call, so each listener sees the pair
        // that was configured together.
        analyticsListeners.forEach {
            it.onNormalizerConfigured(
                eventSnippet,
                mode,
                targetLoudness
            )
        }
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onOrientationChanged(eventSnippet) }
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onPlayModeChanged(eventSnippet) }
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onPlaybackSpeedChanged(eventSnippet) }
    }

    override fun onPlayerError(eventSnippet: EventSnippet, exception: PrismPlayerException?) {
        analyticsListeners.forEach { it.onPlayerError(eventSnippet, exception) }
    }

    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet,
        state: Player.State,
        exception: PrismPlayerException?
    ) {
        // State and exception are forwarded together, so every listener sees the same pair. The
        // exception may be null for any state.
        analyticsListeners.forEach { it.onPlayerStateChanged(eventSnippet, state, exception) }
    }

    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onPowerConnectivityChanged(eventSnippet) }
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onProgress(eventSnippet) }
    }

    override fun onPumpingDetected(
        eventSnippet: EventSnippet,
        position: Long,
        pumpingValue: Float
    ) {
        // position and pumpingValue are forwarded untouched; this class applies no threshold, so
        // each listener must do its own filtering.
        analyticsListeners.forEach { it.onPumpingDetected(eventSnippet, position, pumpingValue) }
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onQualityChangeCompleted(eventSnippet) }
    }

    override fun onQualityChangeError(eventSnippet: EventSnippet, exception: PrismPlayerException?) {
        analyticsListeners.forEach { it.onQualityChangeError(eventSnippet, exception) }
    }

    override fun onQualityChangeStarted(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onQualityChangeStarted(eventSnippet) }
    }

    override fun onRelease(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onRelease(eventSnippet) }
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onRenderedFirstFrame(eventSnippet) }
    }

    override fun onReset(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onReset(eventSnippet) }
    }

    override fun onScaleBiasChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onScaleBiasChanged(eventSnippet) }
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onScreenModeChanged(eventSnippet) }
    }

    override fun onSeekFinished(eventSnippet: EventSnippet, position: Long) {
        analyticsListeners.forEach { it.onSeekFinished(eventSnippet, position) }
    }

    override fun onSeekStarted(eventSnippet: EventSnippet, targetPosition: Long) {
        analyticsListeners.forEach { it.onSeekStarted(eventSnippet, targetPosition) }
    }

    override fun onTimelineChanged(oldEventSnippet: EventSnippet, newEventSnippet: EventSnippet) {
        // Unlike the other callbacks, this one carries two snippets. They are passed on in
        // old-then-new order, and swapping them would compile because both have the same type.
        analyticsListeners.forEach { it.onTimelineChanged(oldEventSnippet, newEventSnippet) }
    }

    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet, event: AnalyticsEvent) {
        // The undelivered event object itself is handed to each listener, so a listener that
        // mutates it would affect the listeners after it.
        analyticsListeners.forEach { it.onUndeliveredAnalyticsEvent(eventSnippet, event) }
    }

    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onUpdateSnapshot(eventSnippet) }
    }

    override fun onUserInteraction(eventSnippet: EventSnippet, action: String) {
        // The action string is forwarded without checks, so an empty value reaches listeners
        // unchanged.
        analyticsListeners.forEach { it.onUserInteraction(eventSnippet, action) }
    }

    override fun onVideoFormatChanged(
        eventSnippet: EventSnippet,
        bitrate: Int,
        mimeType: String,
        frameRate: Float
    ) {
        analyticsListeners.forEach {
            // bitrate, mimeType and frameRate have different types, so a mismatch with the
            // interface order would fail to compile instead of passing wrong values silently.
            it.onVideoFormatChanged(
                eventSnippet,
                bitrate,
                mimeType,
                frameRate
            )
        }
    }

    override fun onVideoQualityChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onVideoQualityChanged(eventSnippet) }
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onVideoSizeChanged(eventSnippet) }
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onViewModeChanged(eventSnippet) }
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onViewportSizeChanged(eventSnippet) }
    }

    /**
     * The class is open, so a subclass can override any of these methods to filter or rewrite an
     * event. An override must call super to keep the fan-out; otherwise no registered listener
     * gets that callback.
     */
    override fun onVolumeChanged(eventSnippet: EventSnippet) {
        analyticsListeners.forEach { it.onVolumeChanged(eventSnippet) }
    }

}
