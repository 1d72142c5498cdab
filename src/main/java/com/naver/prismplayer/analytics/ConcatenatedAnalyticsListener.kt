/*
 * Splits the analytics stream of one media made of several pages into separate per-page analytics
 * sessions. Each incoming event carries a snapshot whose position is mapped onto a timeline of
 * cumulative page end positions to pick a page. Whenever that page changes, the old page listener
 * is finished and reset, and a fresh one is created by the factory. Snapshots are rebased so each
 * page listener sees positions, durations and elapsed times relative to its own page. The shared
 * state (current index, offsets, seek counter, last snapshot) changes only in dispatchToListener
 * and the seek and reset handlers, so the order of incoming events decides when pages switch.
 */
package com.naver.prismplayer.analytics

import android.content.Context
import android.net.Uri
import com.naver.prismplayer.Media
import com.naver.prismplayer.ad.ui.AdError2
import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.AnalyticsEvent
import com.naver.prismplayer.playback.Player2.PlayerState
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.playback.RecoveryPolicy
import com.naver.prismplayer.audio.effect.AudioNormalizeParams.ContentKind
import com.naver.prismplayer.player.quality.Track

/**
 * Wraps a per-page listener factory; when the media has no pages, mediaList holds just the media
 * itself and the whole media is handled as one page.
 */
internal class ConcatenatedAnalyticsListener(
    private val context: Context,
    private val media: Media,
    private val analyticsListenerFactory: (Context, Media) -> AnalyticsListener2
) : AnalyticsListener2 {
    companion object {
        private const val TAG = "ConcatenatedAnalytics"

        /**
         * Builds a one-line description of a snapshot's state and timing fields for logging.
         */
        internal fun format(snapshot: EventSnippet2): String {
            val state = snapshot.state
            return "state=$state, " +
                "initialPosition:${snapshot.initialPositionMs}, " +
                "startTimeMs=${snapshot.startTimeMs}, " +
                "watchingTimeMs=${snapshot.watchingTimeMs}, " +
                "durationMs=${snapshot.durationMs}, " +
                "currentPositionMs=${snapshot.currentPositionMs} "
        }
    }

    /**
     * Page media indexed in step with timeline; an index chosen from timeline is used directly on
     * this list, so the two lists must line up entry for entry.
     */
    private val mediaList: List<Media> = media.pages ?: listOf(media)
    /**
     * Cumulative end positions of the pages in media time, built on first use: the first period
     * entry is dropped and the remaining entries are used as page ends. For a timeline of [10000,
     * 25000], page 0 covers 0 to 10000 and page 1 covers 10000 to 25000. With no periods, the
     * single entry is the whole media duration.
     */
    private val timeline by lazy {
        media.periodDurations.toMutableList().let {
            if (it.isEmpty()) {
                listOf(media.durationMs)
            } else {
                it.removeAt(0)
                it
            }
        }
    }

    /**
     * Index of the page whose listener is active; -1 until the first dispatch, which is how
     * dispatchToListener tells the first page apart from a later page switch.
     */
    private var currentIndex = -1
    private var analyticsListener: AnalyticsListener2? = null
    /**
     * initialPosition and startTime are per-page values written into every rebased snapshot; they
     * are rewritten only on a page switch.
     */
    private var initialPosition = 0L
    private var startTime = 0L
    /**
     * Snapshot realTimeMs and watchingTimeMs at the moment the current page began, subtracted so
     * each page's timers start at zero.
     */
    private var realTimeOffset = 0L
    private var watchingTimeOffset = 0L
    /**
     * Number of seeks started and not yet finished; while above zero, a page switch is treated as
     * a jump rather than as playback running off the end of a page.
     */
    private var seekingInProgress = 0
    /**
     * Most recent rebased snapshot delivered to a page listener, passed as the old snapshot to
     * onTimelineChanged.
     */
    private var lastSnapshot = EventSnippet2()

    /**
     * Forwards an event to the listener of the page that contains the snapshot's position,
     * finishing the previous page's listener and creating a new one when the page changes.
     */
    private fun dispatchToListener(
        snapshot: EventSnippet2,
        reset: Boolean = false,
        block: AnalyticsListener2.(EventSnippet2) -> Unit
    ) {
        // A position past the last page end gives -1, and the event is dropped without touching
        // any state.
        val index = indexForSnapshot(snapshot)
        if (index < 0) {
            return
        }
        val previousIndex = currentIndex
        var shouldInit = false
        if (index != currentIndex) {
            currentIndex = index
            // Start of the new page in media time, used only in the log line below.
            val startPosition = if (index == 0) 0L else timeline[index - 1]
            analyticsListener?.let {
                if (previousIndex >= 0) {
                    // The previous page is closed with a snapshot rebased to that page while
                    // initialPosition, startTime and the offsets still hold its values. They are
                    // overwritten only after this block, so moving this step later would report
                    // the new page's timing to the old listener.
                    var concatenated = snapshotForIndex(snapshot, previousIndex)
                    // Only a forward move to the very next page outside a seek means the previous
                    // page played to its end, so only that case gets a synthetic FINISHED; jumps
                    // and backward moves are only reset.
                    if (seekingInProgress == 0 && previousIndex == index - 1) {
                        val state = PlayerState.FINISHED
                        concatenated = concatenated.copy(state = state)
                        it.onPlayerStateChanged(concatenated, state, null)
                    }
                    it.onReset(concatenated)
                }
            }
            // The first page seen, or page 0, keeps the player's initial position; a later page
            // starts from where playback entered it. For example, current 12000 with page start
            // 10000 gives 2000.
            initialPosition = if (previousIndex < 0 || currentIndex == 0) {
                snapshot.initialPositionMs
            } else {
                snapshot.currentPositionMs - timeline[currentIndex - 1]
            }
            // After a switch, the new session starts at the current wall-clock time, because the
            // player's start time belongs to the first page.
            startTime = if (previousIndex < 0) snapshot.startTimeMs else System.currentTimeMillis()
            val duration = mediaList[index].durationMs
            Logger.p(
                TAG,
                "index=#$index (previous=$previousIndex) $startPosition~${timeline[index]}/$duration, ${mediaList[index].streams.firstOrNull()?.uri}"
            )
            // Each page gets its own listener from the factory; after this assignment the previous
            // listener is no longer referenced here.
            analyticsListener = analyticsListenerFactory(context, mediaList[index])
            realTimeOffset = snapshot.realTimeMs
            watchingTimeOffset = snapshot.watchingTimeMs
            // The first page receives the player's own init sequence, and reset or release
            // dispatches must not open a session, so the synthetic init runs only for later
            // switches caused by ordinary events.
            shouldInit = previousIndex != -1 && !reset
        }
        val concatenated = snapshotForIndex(snapshot, index)
        analyticsListener?.let {
            // Every dispatch refreshes the page listener's snapshot before anything else, which is
            // why the outer onUpdateSnapshot has an empty body.
            it.onUpdateSnapshot(concatenated)
            if (shouldInit) {
                // Replays a startup sequence for the new page before the triggering event itself:
                // init as LOADING, then LOADED, then the actual state if it differs, then first
                // frame.
                it.onInit(concatenated.copy(state = PlayerState.LOADING))
                it.onPlayerStateChanged(concatenated.copy(state = PlayerState.LOADED), PlayerState.LOADED, null)
                if (concatenated.state != PlayerState.LOADED) {
                    it.onPlayerStateChanged(concatenated, concatenated.state, null)
                }
                it.onRenderedFirstFrame(concatenated)
            }
            it.block(concatenated)
        }
        // Assigned after the block, so a handler running inside it still sees the previous
        // snapshot.
        lastSnapshot = concatenated
    }

    /**
     * Returns the first page whose end is at or after the position, so a position exactly on a
     * boundary belongs to the earlier page. With [10000, 25000], 10000 gives 0, 10001 gives 1 and
     * 30000 gives -1.
     */
    private fun indexForPosition(position: Long): Int {
        return timeline.indexOfFirst { position <= it }
    }

    private fun indexForSnapshot(snapshot: EventSnippet2): Int {
        return indexForPosition(snapshot.currentPositionMs)
    }

    /**
     * Rebases the snapshot onto a page: times have the page offsets subtracted, and positions have
     * the page start subtracted and are clamped to the range 0 to the page duration. Example:
     * start 10000, duration 15000, current 12000 and buffered 30000 become 2000 and 15000. The
     * duration comes from the page media, not from the timeline.
     */
    private fun snapshotForIndex(snapshot: EventSnippet2, index: Int): EventSnippet2 {
        val start = if (index == 0) 0L else timeline[index - 1]
        val mediaObject = mediaList[index]
        val duration = mediaObject.durationMs

        return snapshot.copy(
            initialPositionMs = initialPosition,
            startTimeMs = startTime,
            realTimeMs = snapshot.realTimeMs - realTimeOffset,
            watchingTimeMs = snapshot.watchingTimeMs - watchingTimeOffset,
            durationMs = duration,
            currentPositionMs = (snapshot.currentPositionMs - start)
                .coerceAtLeast(0L)
                .coerceAtMost(duration),
            bufferedPositionMs = (snapshot.bufferedPositionMs - start)
                .coerceAtLeast(0L)
                .coerceAtMost(duration),
            mediaObject = mediaObject
        )
    }

    /**
     * Most overrides below only forward through dispatchToListener, so any of them can trigger a
     * page switch before its own event is delivered.
     */
    override fun onAdError(eventSnippet: EventSnippet2, adError: AdError2) {
        dispatchToListener(eventSnippet) {
            onAdError(it, adError)
        }
    }

    override fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent2) {
        dispatchToListener(eventSnippet) {
            onAdEvent(it, adEvent)
        }
    }

    override fun onAudioFormatChanged(eventSnippet: EventSnippet2, bitrate: Int, mimeType: String) {
        dispatchToListener(eventSnippet) {
            onAudioFormatChanged(it, bitrate, mimeType)
        }
    }

    override fun onBackground(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onBackground(it)
        }
    }

    override fun onBandwidthEstimate(eventSnippet: EventSnippet2, bitrate: Long) {
        dispatchToListener(eventSnippet) {
            onBandwidthEstimate(it, bitrate)
        }
    }

    override fun onBatteryChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onBatteryChanged(it)
        }
    }

    override fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
        dispatchToListener(eventSnippet) {
            onBufferingCompleted(it, isRebuffering)
        }
    }

    override fun onBufferingError(
        eventSnippet: EventSnippet2,
        isRebuffering: Boolean,
        exception: PrismPlayerException?
    ) {
        dispatchToListener(eventSnippet) {
            onBufferingError(it, isRebuffering, exception)
        }
    }

    override fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
        dispatchToListener(eventSnippet) {
            onBufferingStarted(it, isRebuffering)
        }
    }

    override fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) {
        dispatchToListener(eventSnippet) {
            onClippingLoaded(it, realDurationMs)
        }
    }

    /**
     * Forwarded like any other event; the page that receives it is chosen from the snapshot
     * position, not by this callback.
     */
    override fun onCurrentPageChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onCurrentPageChanged(it)
        }
    }

    override fun onDataLoadCompleted(
        eventSnippet: EventSnippet2,
        uri: Uri,
        canceled: Boolean,
        bytesLoaded: Long,
        loadDuration: Long,
        mediaDuration: Long
    ) {
        dispatchToListener(eventSnippet) {
            onDataLoadCompleted(it, uri, canceled, bytesLoaded, loadDuration, mediaDuration)
        }
    }

    override fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) {
        dispatchToListener(eventSnippet) {
            onDataLoadStarted(it, uri)
        }
    }

    override fun onDecoderInitialized(
        eventSnippet: EventSnippet2,
        trackType: Int,
        decoderName: String,
        initializationDurationMs: Long
    ) {
        dispatchToListener(eventSnippet) {
            onDecoderInitialized(it, trackType, decoderName, initializationDurationMs)
        }
    }

    override fun onDisplayModeChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onDisplayModeChanged(it)
        }

    }

    override fun onDownstreamChanged(eventSnippet: EventSnippet2, track: Track, startTimeMs: Long, endTimeMs: Long) {
        dispatchToListener(eventSnippet) {
            onDownstreamChanged(it, track, startTimeMs, endTimeMs)
        }
    }

    override fun onDroppedVideoFrames(eventSnippet: EventSnippet2, droppedFrames: Int, elapsedMs: Long) {
        dispatchToListener(eventSnippet) {
            onDroppedVideoFrames(it, droppedFrames, elapsedMs)
        }
    }

    override fun onErrorRecovered(
        eventSnippet: EventSnippet2,
        error: Throwable,
        retryCount: Int,
        errorDurationMs: Long,
        interceptor: RecoveryPolicy
    ) {
        dispatchToListener(eventSnippet) {
            onErrorRecovered(it, error, retryCount, errorDurationMs, interceptor)
        }
    }

    override fun onForeground(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onForeground(it)
        }
    }

    override fun onInit(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onInit(it)
        }
    }

    override fun onInterceptError(
        eventSnippet: EventSnippet2,
        error: Throwable,
        retryCount: Int,
        errorDurationMs: Long,
        interceptor: RecoveryPolicy
    ) {
        dispatchToListener(eventSnippet) {
            onInterceptError(it, error, retryCount, errorDurationMs, interceptor)
        }
    }

    override fun onLiveMetadataChanged(eventSnippet: EventSnippet2, metadata: Any) {
        dispatchToListener(eventSnippet) {
            onLiveMetadataChanged(it, metadata)
        }
    }

    override fun onLiveStatusChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onLiveStatusChanged(it)
        }
    }

    override fun onLiveTimeUpdated(eventSnippet: EventSnippet2, realTimeMs: Long, approximateTime: Long) {
        dispatchToListener(eventSnippet) {
            onLiveTimeUpdated(it, realTimeMs, approximateTime)
        }
    }

    override fun onLoadError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        dispatchToListener(eventSnippet) {
            onLoadError(it, exception)
        }
    }

    override fun onLoudnessMeasured(
        eventSnippet: EventSnippet2,
        targetLoudness: Float,
        integratedLoudness: Float,
        loudnessDifference: Float
    ) {
        dispatchToListener(eventSnippet) {
            onLoudnessMeasured(it, targetLoudness, integratedLoudness, loudnessDifference)
        }
    }

    override fun onManifestChanged(eventSnippet: EventSnippet2, uri: Uri, manifest: Any) {
        dispatchToListener(eventSnippet) {
            onManifestChanged(it, uri, manifest)
        }
    }

    override fun onMediaTextChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onMediaTextChanged(it)
        }
    }

    override fun onMultiTrackChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onMultiTrackChanged(it)
        }
    }

    override fun onNormalizerConfigured(eventSnippet: EventSnippet2, mode: ContentKind, targetLoudness: Float) {
        dispatchToListener(eventSnippet) {
            onNormalizerConfigured(it, mode, targetLoudness)
        }
    }

    override fun onOrientationChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onOrientationChanged(it)
        }
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onPlayModeChanged(it)
        }
    }

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onPlaybackSpeedChanged(it)
        }
    }

    override fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        dispatchToListener(eventSnippet) {
            onPlayerError(it, exception)
        }
    }

    /**
     * The state is forwarded as reported; the FINISHED that closes a page left by continuous
     * playback is synthesized in dispatchToListener.
     */
    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: PlayerState, exception: PrismPlayerException?) {
        dispatchToListener(eventSnippet) {
            onPlayerStateChanged(it, state, exception)
        }
    }

    override fun onPowerConnectivityChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onPowerConnectivityChanged(it)
        }
    }

    override fun onProgress(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onProgress(it)
        }
    }

    override fun onPumpingDetected(eventSnippet: EventSnippet2, position: Long, pumpingValue: Float) {
        dispatchToListener(eventSnippet) {
            onPumpingDetected(it, position, pumpingValue)
        }
    }

    override fun onQualityChangeCompleted(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onQualityChangeCompleted(it)
        }
    }

    override fun onQualityChangeError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        dispatchToListener(eventSnippet) {
            onQualityChangeError(it, exception)
        }
    }

    override fun onQualityChangeStarted(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onQualityChangeStarted(it)
        }
    }

    /**
     * With reset set, a release that lands on a new page does not replay a startup sequence on
     * that page's listener.
     */
    override fun onRelease(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet, reset = true) {
            onRelease(it)
        }
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onRenderedFirstFrame(it)
        }
    }

    override fun onReset(eventSnippet: EventSnippet2) {
        // Pending seeks are cleared before dispatch, so the counter cannot stay above zero across
        // a reset.
        seekingInProgress = 0
        dispatchToListener(eventSnippet, reset = true) {
            onReset(it)
        }
    }

    override fun onScaleBiasChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onScaleBiasChanged(it)
        }
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet) {
            onScreenModeChanged(it)
        }
    }

    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
        // A finish with no counted start is ignored, which also keeps the counter from going
        // negative.
        if (seekingInProgress <= 0) {
            return
        }
        // The seek still counts while this finish switches pages, so the old page is not FINISHED.
        dispatchToListener(eventSnippet) {
            onSeekFinished(it, position)
        }
        seekingInProgress--
    }

    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) {
        // Seeks that cross into another page are counted but not forwarded. The page switch
        // itself is reported through the next event.
        seekingInProgress++
        if (indexForSnapshot(eventSnippet) != indexForPosition(targetPosition)) {
            return
        }
        dispatchToListener(eventSnippet) {
            onSeekStarted(it, targetPosition)
        }
    }

    /**
     * The page listener receives lastSnapshot, the previous rebased snapshot, as the old value;
     * the incoming oldEventSnippet is not used.
     */
    override fun onTimelineChanged(
        oldEventSnippet: EventSnippet2,
        newEventSnippet: EventSnippet2
    ) {
        dispatchToListener(newEventSnippet) {
            onTimelineChanged(lastSnapshot, it)
        }
    }

    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet2, event: AnalyticsEvent) {
        dispatchToListener(eventSnippet) {
            onUndeliveredAnalyticsEvent(it, event)
        }
    }

    /**
     * Raw snapshot updates are not forwarded; page listeners get onUpdateSnapshot on every
     * dispatch instead.
     */
    override fun onUpdateSnapshot(eventSnippet: EventSnippet2) {

    }

    override fun onUserInteraction(eventSnippet: EventSnippet2, action: String) {
        dispatchToListener(eventSnippet) {
            onUserInteraction(it, action)
        }
    }

    override fun onVideoFormatChanged(eventSnippet: EventSnippet2, bitrate: Int, mimeType: String, frameRate: Float) {
        dispatchToListener(eventSnippet){
            onVideoFormatChanged(it, bitrate, mimeType, frameRate)
        }
    }

    override fun onVideoQualityChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet){
            onVideoQualityChanged(it)
        }
    }

    override fun onVideoSizeChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet){
            onVideoSizeChanged(it)
        }
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet){
            onViewModeChanged(it)
        }
    }

    override fun onViewportSizeChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet){
            onViewportSizeChanged(it)
        }
    }

    /**
     * As with the other forwarding overrides, an event whose position falls outside the timeline
     * is dropped here too.
     */
    override fun onVolumeChanged(eventSnippet: EventSnippet2) {
        dispatchToListener(eventSnippet){
            onVolumeChanged(it)
        }
    }
}
