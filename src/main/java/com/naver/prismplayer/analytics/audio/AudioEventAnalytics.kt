/*
 * Collects playback events for one audio item and posts them in batches to an audio event API.
 * Each player callback stores the latest snapshot and appends a numbered, timestamped event
 * through addEvent, which decides whether the buffer must be flushed now. sendEvents sends the
 * whole buffer as one payload, defers further flushes while a request is in flight, and puts a
 * failed batch back in front of newer events. onInit resets the per-item ids and counters and can
 * watch source changes, so that onReset reports the item's end as SKIP rather than STOP.
 */
package com.naver.prismplayer.analytics.audio

import android.content.Context
import com.naver.prismplayer.AnalyticsParams
import com.naver.prismplayer.AudioSource
import com.naver.prismplayer.AudioTokenSource
import com.naver.prismplayer.MediaEvent
import com.naver.prismplayer.UrlMediaSource
import com.naver.prismplayer.analytics.AbstractAnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.api.sendAudioEvent
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.nextSource
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.util.runCatching
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Analytics collector of audio event.
 */
class AudioEventAnalytics(
    context: Context,
    private val allowSkipTracking: Boolean = false,
    private val experimentalSkipTracking: Boolean = false
) : AbstractAnalyticsListener() {

    companion object {
        private const val TAG = "AudioEventAnalytics"

        /**
         * The Z pattern letter yields an offset without a colon, such as +0900, which the
         * timestamp getter rewrites.
         */
        private const val ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        private val DATE_FORMAT = SimpleDateFormat(ISO8601_DATE_FORMAT, Locale.US)

        // Formatted current time with a colon in the zone offset
        private val timestamp: String
            get() {
                var ts = DATE_FORMAT.format(Date())
                // Inserts a colon into the trailing four-digit zone offset, so +0900 becomes
                // +09:00.
                ts = ts.replace("(\\d\\d)(\\d\\d)$".toRegex(), "$1:$2")
                ts = ts.replace("(\\d\\d):(\\d\\d):(\\d\\d\\d)".toRegex(), "$1:$2.$3")
                return ts
            }
    }

    /**
     * The value strings are what the payload carries as an event's type, and addEvent compares a
     * previous event's type against PLAYING.value.
     */
    enum class EventType(val value: String) {
        PLAY("PLAY"),
        PLAYING("PLAYING"),
        PAUSE("PAUSE"),
        SEEKING("SEEKING"),
        SEEKED("SEEKED"),
        END("END"),
        ERROR("ERROR"),
        SKIP("SKIP"),
        STOP("STOP")
    }

    override val apiKey: String = "AudioMediaApi@Event"
    /**
     * Numbers events within one item: it restarts at 0 in onInit and increases by one for each
     * added event.
     */
    private var sequence: Int = 0
    /**
     * Set by the source-change observer and read by emitEndEvent when the item is reset.
     */
    private var skipRequested = false
    private var maybeSkipRequested = false
    private var errorSent = false

    /**
     * With hasPendingEvents, this defers a flush requested during a send until the current request
     * succeeds or fails.
     */
    private var sendingInProgress = false
    private var hasPendingEvents = false
    /**
     * A nonzero start position makes the first PLAYING or PAUSED state emit a SEEKING/SEEKED pair,
     * after which it is cleared.
     */
    private var initialPosition = 0.0
    private var contentDuration: Double = 0.0
    /**
     * The last event of the most recent batch that was accepted, which is sent with the next batch
     * and used by addEvent when the buffer is empty.
     */
    private var lastEvent: AudioEvent? = null

    private var audioId = ""
    private var transactionId = ""
    private var group = ""
    private val disposeOnReset = CompositeDisposable()
    /**
     * The pending wait for a source change started by emitEndEvent, which the next onInit
     * disposes.
     */
    private var pendingEnd: Disposable? = null
    private var snapshot: EventSnippet2 = EventSnippet2()
    private val events = mutableListOf<AudioEvent>()

    override fun onInit(eventSnippet: EventSnippet2) {
        // A possible skip of the previous item still waiting for the next source ends here as
        // STOP, sent under that item's ids before they are replaced.
        pendingEnd?.dispose()
        super.onInit(eventSnippet)
        skipRequested = false
        maybeSkipRequested = false
        errorSent = false
        sendingInProgress = false
        snapshot = eventSnippet
        audioId = eventSnippet.media()?.meta()?.id() ?: ""
        transactionId = UUID.randomUUID().toString()
        contentDuration = eventSnippet.media()?.duration()?.toSeconds() ?: 0.0
        group = AnalyticsParams.from(analyticsInfo?.params()).group()
        sequence = 0

        if (allowSkipTracking || experimentalSkipTracking) {
            disposeOnReset.add(MediaEvent.observe()
                .subscribe {
                    // A change to an audio source, or to a URL source followed by an audio source,
                    // marks a definite skip when allowSkipTracking is set. Any other URL source
                    // only marks a possible skip under experimental tracking, and other source
                    // types leave both flags as they are.
                    if (it is MediaEvent.SourceChanged) {
                        val next = it.source()
                        if (next is AudioSource || next is AudioTokenSource) {
                            skipRequested = allowSkipTracking
                        } else if (next is UrlMediaSource) {
                            if (it.source().nextSource is AudioSource
                                || it.source().nextSource is AudioTokenSource
                            ) {
                                skipRequested = allowSkipTracking
                            } else {
                                maybeSkipRequested = experimentalSkipTracking
                            }
                        }
                    }
                })
        }

        // PLAY is buffered at time 0 and not flushed, so it goes out together with the first
        // PLAYING.
        addEvent(EventType.PLAY, 0.0)
        initialPosition = eventSnippet.media()?.startPosition()?.toSeconds() ?: 0.0
    }

    override fun onPlayerStateChanged(
        eventSnippet: EventSnippet2,
        state: Player2.State,
        exception: PrismPlayerException?
    ) {
        snapshot = eventSnippet
        when (state) {
            Player2.State.PLAYING -> {
                // With a start position of 30 seconds, the first PLAYING adds SEEKING #1 and
                // SEEKED #2 after PLAY #0, and PLAYING #3 then flushes all four events as one
                // batch.
                emitSeekEvents()
                addEvent(EventType.PLAYING)
            }

            Player2.State.ERROR -> {
                // Marks the item so that onReset adds neither SKIP nor STOP after the ERROR.
                errorSent = true
                addEvent(EventType.ERROR)
            }

            Player2.State.PAUSED -> {
                emitSeekEvents()
                addEvent(EventType.PAUSE)
            }

            // END reports the snapshot's full duration instead of the current position.
            Player2.State.FINISHED -> addEvent(EventType.END, eventSnippet.duration().toSeconds())

            else -> {
                // Do nothing
            }
        }
    }

    override fun onReset(eventSnippet: EventSnippet2) {
        snapshot = eventSnippet
        // Only an ERROR state suppresses this. An item that reached FINISHED still gets SKIP or
        // STOP here after its END.
        if (!errorSent) {
            emitEndEvent()
        }
        // Removes the source-change observer, so skip flags can no longer change once the end
        // event is decided.
        disposeOnReset.clear()
    }

    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
        snapshot = eventSnippet
        addEvent(EventType.SEEKED)
    }

    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) {
        snapshot = eventSnippet
        addEvent(EventType.SEEKING)
    }

    override fun onUpdateSnapshot(eventSnippet: EventSnippet2) {
        super.onUpdateSnapshot(eventSnippet)
        snapshot = eventSnippet
    }

    /**
     * Builds a single body from the current ids, the last accepted event and every buffered event.
     * The user id is always sent empty.
     */
    private fun createEventRequest(): AudioEventPayload {
        return EventBody().apply {
            setTransactionId(transactionId)
            setUserId("")
            setAudioId(audioId)
            setDuration(contentDuration)
            setGroup(group)
            eventLog().setLastEvent(lastEvent)
            eventLog().entries().addAll(events)
        }.run {
            AudioEventPayload(bodies = listOf(this))
        }
    }

    private fun sendEvents() {
        // Without an API URL, the buffered events stay in the list and go out with a later flush.
        val requestUrl = apiUrl ?: return
        val requestQueue = createEventRequest()
        // The batch is copied and the buffer cleared before sending, so events added during the
        // request start a new batch.
        val pendingEvents = mutableListOf<AudioEvent>().apply { addAll(events) }
        events.clear()

        runCatching {
            sendingInProgress = true
            if (Logger.isDebugEnabled()) Logger.debug(TAG, "`AudioEvent`: $requestQueue")
            sendAudioEvent(
                "",
                audioId,
                requestQueue,
                requestUrl,
                hmac,
                extraHeaders ?: emptyMap()
            ).subscribe({
                sendingInProgress = false
                Logger.debug(TAG, "`AudioEvent` success!")
                lastEvent = pendingEvents.lastOrNull()
                if (hasPendingEvents) {
                    hasPendingEvents = false
                    sendEvents()
                }
            }, {
                sendingInProgress = false
                // The failed batch is reinserted at index 0, keeping sequence order ahead of
                // events added in the meantime.
                events.addAll(0, pendingEvents)
                Logger.warn(TAG, "Failed to send `AudioEvent` $it")
                if (hasPendingEvents) {
                    hasPendingEvents = false
                    sendEvents()
                }
            })
        }
    }

    private fun addEvent(type: EventType, time: Double = snapshot.position().toSeconds()) {
        val sendEvents = when (type) {
            EventType.PLAY -> false
            EventType.PLAYING -> true
            EventType.SEEKED -> false
            // These flush only when they follow a PLAYING, taken from the buffer's tail or else
            // from the last accepted event. For example, a PAUSE right after a sent PLAYING
            // flushes, while a PAUSE after a buffered SEEKED waits.
            EventType.PAUSE, EventType.SEEKING -> {
                val restore = events.lastOrNull() ?: lastEvent
                restore?.type() == EventType.PLAYING.value
            }
            EventType.END, EventType.STOP, EventType.ERROR, EventType.SKIP -> true
        }
        Logger.verbose(TAG, "send: $type #$sequence, time=$time, sendNow? $sendEvents")

        events.add(
            AudioEvent(
                sequence++,
                timestamp,
                type.value,
                time
            )
        )
        if (sendEvents) {
            // A flush requested during a send is recorded once and carried out by the send's
            // success or error handler.
            if (sendingInProgress) {
                hasPendingEvents = true
            } else {
                sendEvents()
            }
        }
    }

    private fun emitSeekEvents() {
        // This runs only once per item, because the position is zeroed before the events are
        // added.
        if (initialPosition > 0.0) {
            initialPosition = 0.0
            addEvent(EventType.SEEKING)
            addEvent(EventType.SEEKED)
        }
    }

    private fun emitEndEvent() {
        if (skipRequested) {
            addEvent(EventType.SKIP)
        } else if (maybeSkipRequested) {
            // get eventTime again.
            runCatching {
                // The position is captured now because the next onInit replaces the snapshot
                // before the delayed SKIP or STOP is added.
                val currentPosition = snapshot.position().toSeconds()
                // Waits up to 4 seconds for the next source change. An audio source means SKIP,
                // and any other source, a timeout, an error or the next item's init means STOP.
                pendingEnd = MediaEvent.observe()
                    .filter { it is MediaEvent.SourceChanged }
                    .timeout(
                        4,
                        TimeUnit.SECONDS,
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                    ).take(1).doOnDispose { addEvent(EventType.STOP, currentPosition) }.subscribe({
                        if (it is MediaEvent.SourceChanged && (it.source() is AudioSource || it.source() is AudioTokenSource)) {
                            addEvent(EventType.SKIP, currentPosition)
                        } else {
                            addEvent(EventType.STOP, currentPosition)
                        }
                    }, {
                        addEvent(EventType.STOP, currentPosition)
                    })
            }
        } else {
            // STOP uses the position of the snapshot passed to onReset.
            addEvent(EventType.STOP)
        }
    }
}
