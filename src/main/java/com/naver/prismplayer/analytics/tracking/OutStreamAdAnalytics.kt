/*
 * Sends ad tracking pings as player callbacks arrive. onInit resets state and builds three
 * structures from the media's tracking sessions: non-time events grouped by type, percentile
 * events with a sent count, and an offset-sorted queue of elapsed-time progress events. State
 * changes, the first rendered frame, progress ticks and seeks then pick entries from these
 * structures and fire an HTTP GET for each one on the IO scheduler. All request subscriptions
 * share one composite, which reset clears on re-init and on release.
 */
package com.naver.prismplayer.analytics.tracking

import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.naver.prismplayer.PlaybackSession
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.executeAsSingle
import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.api.plusAssign
import com.naver.prismplayer.api.subscribeOnIo
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.PrismPlayerException
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * initialWatchingTime is added to the session's watching time when progress offsets are compared.
 * A positive value also stops out-stream ads from sending impression and start.
 */
class OutStreamAdAnalytics(
    private val initialWatchingTime: Long = 0
) : AnalyticsListener2 {

    companion object {
        private const val TAG = "OutStreamAdAnalytics"

        /**
         * These types are left out of the per-type event map; percentile and progress events are
         * matched against time in onProgress instead.
         */
        private val TIME_BASED_EVENT_TYPES = setOf(
            TrackingEventType.PROGRESS,
            TrackingEventType.PERCENTILE,
            TrackingEventType.REPETITION
        )
    }

    /**
     * Test hook, called after each request is started and before sendCount is incremented.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    internal var trackingEvent: ((tracking: TrackingEvent) -> Unit)? = null
    /**
     * A sendCount of 0 means the percentile can still fire; any other value means it is skipped
     * until a seek rearms it.
     */
    private var offsetPercentileList: List<TrackingEvent>? = null
    /**
     * Kept in ascending offset order, so only the head is compared against watching time.
     */
    private var elapsedProgressQueue: ConcurrentLinkedQueue<TrackingEvent>? = null
    private var eventBasedList: Map<TrackingEventType, List<TrackingEvent>>? = null
    private val compositeDisposable = CompositeDisposable()

    private val isOutStreamAd: EventSnippet2.() -> Boolean = {
        media?.ad?.isOutStream == true
    }

    /**
     * The comparison is strict: a session at offset 5000 with watching time 5000 is dropped as
     * already reached.
     */
    private val initialWatchingTimeFilter: (PlaybackSession, Long) -> Boolean = { it, watchingTime ->
        it.offset > watchingTime
    }

    private val elapsedTimeFilter: (PlaybackSession, Long) -> Boolean = { trackingSession, watchingTime ->
        initialWatchingTimeFilter(trackingSession, watchingTime) &&
                trackingSession.offsetType == TrackingOffsetType.ELAPSED_TIME
    }

    /**
     * An event with a null uri does nothing and its count stays unchanged, so a null-uri
     * percentile is re-checked on every tick.
     */
    private fun TrackingEvent.sendTracking() = uri?.let {
        sendLog(it)
        trackingEvent?.invoke(this)
        sendCount = sendCount + 1
    }

    private fun reset() {
        offsetPercentileList = null
        eventBasedList = null
        elapsedProgressQueue?.clear()
        elapsedProgressQueue = null
        // clear cancels requests still in flight but leaves the composite usable for later sends.
        compositeDisposable.clear()
    }

    private fun sendLog(uri: Uri) {
        // sendTracking still increments the count after this early return, so such an event counts
        // as sent.
        if (uri == Uri.EMPTY) {
            Logger.warn(TAG, "send : uri is empty")
            return
        }
        uri.httpGet(Http.headers(), allowCrossProtocolRedirects = true, logging = TAG).executeAsSingle().subscribeOnIo().subscribe({
            Logger.debug(TAG, "Send Log Success")
        }) {
            Logger.error(TAG, "Send Log Failed message : ${it?.message}", it)
        }.also {
            compositeDisposable += it
        }
    }

    private fun sendEventTracking(trackingEventType: TrackingEventType) {
        // Types with no entry in the map are skipped silently.
        val list = eventBasedList?.get(trackingEventType) ?: return
        Logger.debug(TAG, "sendEventTracking : trackingEventType = $trackingEventType")
        list.forEach {
            it.sendTracking()
        }
    }

    private fun setup(trackingList: List<PlaybackSession>, initialPlayPosition: Long, initialWatchingTime: Long) {
        Logger.debug(TAG, "setup : initialPlayPosition = $initialPlayPosition initialWatchingTime = $initialWatchingTime")
        // A negative value leaves all three structures null after reset, so no tracking fires for
        // this playback.
        if (initialWatchingTime < 0) return

        trackingList.asSequence().also {
            eventBasedList = it.filterNot { tracking ->
                tracking.eventType in TIME_BASED_EVENT_TYPES
            }.map { it.toTracking() }
                .groupBy { it.eventType }
            offsetPercentileList = it.filter { trackingSession ->
                trackingSession.eventType == TrackingEventType.PERCENTILE
            }.map { trackingSession ->
                trackingSession.toTracking().also {
                    // Percentiles already passed at the start position count as sent
                    if (initialPlayPosition > 0) {
                        // Example: when starting at 30000, offset 25000 gets count 1 and is
                        // skipped, while offset 50000 gets 0 and will fire.
                        it.sendCount =
                            if (it.offset >= initialPlayPosition) 0 else 1
                    }
                }
            }.toList()
            // Example: with initialWatchingTime 10000 and elapsed-time offsets 15000, 5000 and
            // 10000, only 15000 is queued.
            elapsedProgressQueue = ConcurrentLinkedQueue<TrackingEvent>().also { queue ->
                it.filter { trackingSession ->
                    trackingSession.eventType == TrackingEventType.PROGRESS &&
                            elapsedTimeFilter(trackingSession, initialWatchingTime)
                }.sortedBy { trackingSession ->
                    trackingSession.offset
                }.forEach { trackingSession ->
                    queue.add(trackingSession.toTracking())
                }
            }
        }
    }

    override fun onInit(eventSnippet: EventSnippet2) {
        // Missing or empty trackings return before reset, so the state from an earlier init is
        // kept.
        val trackingList = eventSnippet.media?.trackingInfo?.trackings ?: return
        if (trackingList.isEmpty()) return
        reset()
        setup(trackingList, eventSnippet.initialPlayPosition, initialWatchingTime)
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: PrismPlayerException?) {
        when (state) {
            Player2.PlayerState.ERROR -> sendEventTracking(TrackingEventType.ERROR)
            Player2.PlayerState.FINISHED -> {
                sendEventTracking(TrackingEventType.COMPLETED)
            }
            else -> Unit
        }
    }

    override fun onProgress(eventSnippet: EventSnippet2) {
        if (eventSnippet.isTrackingDisabled) return

        offsetPercentileList?.let {
            it.forEach { tracking ->
                if (eventSnippet.currentPosition >= tracking.offset && tracking.sendCount == 0) {
                    Logger.debug(TAG, "onProgress : pecentile offset = ${tracking.offset} currentPosition = ${eventSnippet.currentPosition}")
                    tracking.sendTracking()
                }
            }
        }

        // At most one progress event fires per tick. If several offsets have passed, the rest fire
        // on later ticks. Example: watching 3000 plus initial 10000 gives 13000, which is at least
        // a head offset of 12000, so that event fires.
        elapsedProgressQueue?.let { elapsedTrackingQueue ->
            if (elapsedTrackingQueue.isNotEmpty() &&
                    (eventSnippet.watchingTime + initialWatchingTime) >= elapsedTrackingQueue.peek().offset) {
                val watchingTime = eventSnippet.watchingTime + initialWatchingTime
                Logger.debug(TAG, "onProgress : progress offset = ${elapsedTrackingQueue.peek().offset} watchingTime = $watchingTime")
                elapsedTrackingQueue.peek().sendTracking()
                elapsedTrackingQueue.poll()
            }
        }
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        reset()
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {
        if (eventSnippet.isTrackingDisabled) return

        // With an initial watching time, out-stream ads skip impression and start
        if (initialWatchingTime > 0) {
            // isOutStreamAd is a receiver lambda, so it is called on the snippet.
            if (!eventSnippet.isOutStreamAd()) {
                sendEventTracking(TrackingEventType.IMPRESSION)
                sendEventTracking(TrackingEventType.START)
            }
        } else {
            sendEventTracking(TrackingEventType.IMPRESSION)
            sendEventTracking(TrackingEventType.START)
        }
    }

    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
        offsetPercentileList?.forEach {
            // Percentiles at or after the new position are rearmed and earlier ones are marked
            // sent, so seeking back makes them fire again.
            if (it.offset >= eventSnippet.currentPosition) it.sendCount = 0
            else it.sendCount = 1
        }
    }
}
