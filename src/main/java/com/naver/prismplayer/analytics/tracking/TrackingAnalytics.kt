/*
 * Sends HTTP GET tracking beacons when the content watching time crosses offsets taken from the
 * media's tracking sessions. onInit builds a time-sorted queue of one-shot progress events and a
 * list of repeating events. onProgress adds the time carried over from earlier timelines to the
 * current played time and fires whatever is due. Loading, finishing, errors and release clear both
 * collections, the carried time and any pending requests, whose disposables are collected for that
 * purpose.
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
import com.naver.prismplayer.playback.Player2.PlayerState
import com.naver.prismplayer.playback.PrismPlayerException
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class TrackingAnalytics : AnalyticsListener2 {
    companion object {
        private const val LOG_TAG = "TrackingAnalytics"
    }

    private val compositeDisposable = CompositeDisposable()
    /**
     * Sorted by ascending offset; onProgress only inspects the head, so at most one progress event
     * fires per callback.
     */
    private var elapsedProgressQueue: ConcurrentLinkedQueue<TrackingEvent>? = null
    private var repetitionList: MutableList<TrackingEvent>? = null
    /**
     * Played time of timelines already left behind; onTimelineChanged adds to it and reset sets it
     * back to zero.
     */
    private val contentElapsedTimeMarker = AtomicLong()
    /**
     * Called after each event whose log was sent, letting tests observe firings without network
     * access.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal var trackingEvent: ((TrackingEvent) -> Unit)? = null

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: PlayerState, exception: PrismPlayerException?) {
        when (state) {
            PlayerState.LOADING,
            PlayerState.FINISHED,
            PlayerState.ERROR -> {
                // Each of these states drops pending events, so a new onInit is needed before
                // tracking resumes.
                reset()
            }
            else -> Unit
        }
    }

    override fun onInit(eventSnippet: EventSnippet2) {
        // An absent or empty list returns before reset, so whatever state was built earlier stays
        // in place.
        if (eventSnippet.media?.mediaApi?.trackings == null || eventSnippet.media?.mediaApi?.trackings?.isEmpty() == true) {
            return
        }
        reset()
        setup(eventSnippet.media?.mediaApi?.trackings!!)
    }

    override fun onProgress(eventSnippet: EventSnippet2) {
        if (eventSnippet.isValid.not()) {
            return
        }
        val watchingTime = contentElapsedTimeMarker.get() + eventSnippet.playedTime
        elapsedProgressQueue?.takeIf { it.isNotEmpty() }?.run {
            with(elapsedProgressQueue?.peek()!!) {
                // Only the head is checked: with offsets 10 and 20 and a watching time of 25, the
                // 10 event fires now and the 20 event on the next progress callback.
                if (watchingTime >= offset) {
                    Logger.debug(LOG_TAG, "onProgress : elapsed progress offset = $offset watchingTime = $watchingTime")
                    fireTracking(this)
                    elapsedProgressQueue?.poll()
                }
            }
        }

        repetitionList?.takeIf { it.isNotEmpty() }?.forEach {
            // The threshold grows with count, which fireTracking increments, so an offset of 30
            // fires at 30, 60, 90 and so on, at most once per callback.
            if (watchingTime >= (it.count + 1) * it.offset) {
                Logger.debug(LOG_TAG, "onProgress : elapsed repetition offset = ${it.offset}  watchingTime = $watchingTime")
                fireTracking(it)
            }
        }
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        reset()
    }

    override fun onRenderedFirstFrame(eventSnippet: EventSnippet2) {
        if (eventSnippet.isValid.not()) {
            return
        }
    }

    override fun onTimelineChanged(oldEventSnippet: EventSnippet2, newEventSnippet: EventSnippet2) {
        // Carry over the time played on the previous timeline
        if (newEventSnippet.isValid && oldEventSnippet.playedTime > 0) {
            contentElapsedTimeMarker.addAndGet(oldEventSnippet.playedTime)
        }
    }

    private fun setup(trackingList: List<PlaybackSession>, initialWatchingTime: Long = 0){
        Logger.debug(LOG_TAG, "setup : initialWatchingTime = $initialWatchingTime")

        // A negative start leaves the collections as they were; after reset they are null, so
        // nothing fires.
        if (initialWatchingTime < 0) {
            return
        }

        val sessions = trackingList.asSequence()

        elapsedProgressQueue = ConcurrentLinkedQueue<TrackingEvent>().apply {
            sessions.filter {
                // Progress events before the starting watching time are dropped rather than fired
                // late.
                it.type == TrackingType.PROGRESS && it.time >= initialWatchingTime
            }.toList().sortedBy { it.time }
                .forEach {
                    add(it.toTracking())
                }
        }
        repetitionList = createRepetitionList(initialWatchingTime, sessions)
    }

    private fun reset() {
        elapsedProgressQueue?.clear()
        elapsedProgressQueue = null
        repetitionList?.also {
            it.clear()
        }
        repetitionList = null
        contentElapsedTimeMarker.set(0)
        compositeDisposable.clear()
    }

    private fun createRepetitionList(elapsedTime: Long, sessions: Sequence<PlaybackSession>): MutableList<TrackingEvent> {
        return CopyOnWriteArrayList<TrackingEvent>().apply {
            sessions.filter {
                it.type == TrackingType.REPETITION
            }.toList().sortedBy { it.time }
                .forEach {
                    add(it.toTracking())
                }
            // Skip the repetitions already passed at the given elapsed time
            if (elapsedTime > 0) {
                forEach {
                    // Example: offset 30 and elapsed time 100 give 30 < 100, so count becomes 3
                    // and the next firing waits for (3 + 1) * 30 = 120.
                    if ((it.count + 1) * it.offset < elapsedTime) {
                        it.count = (elapsedTime / it.offset).toInt()
                    }
                }
            }
        }
    }

    private fun sendLog(uri: Uri) {
        when (uri) {
            // Uri.EMPTY is skipped with a warning instead of being requested.
            Uri.EMPTY -> {
                Logger.warn(LOG_TAG, "send : uri is empty")
                return
            }
        }

        // The request runs on the IO scheduler; success and failure are only logged, with no
        // retry.
        uri.httpGet(Http.headers(), logging = LOG_TAG).executeAsSingle()
            .subscribeOnIo()
            .subscribe({
                Logger.debug(LOG_TAG, "Send Log Success")
            }, { throwable ->
                Logger.error(LOG_TAG, "Send Log Failed message : ${throwable?.message}", throwable)
            }).also {
                // Kept so that reset can dispose requests still in flight.
                compositeDisposable += it
            }
    }

    private fun fireTracking(trackingEvent: TrackingEvent) {
        // Events without a uri are neither sent nor counted; a progress event is still removed
        // from the queue by onProgress.
        trackingEvent.uri?.also {
            sendLog(it)
            this.trackingEvent?.invoke(trackingEvent)
            // Raising count moves the next repetition threshold forward by one offset.
            trackingEvent.count += 1
        }
    }
}
