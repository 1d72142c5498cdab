/*
 * Turns player callbacks into QoE events and posts them to the stat URLs of the policy read at
 * init. Most callbacks go through report, which keeps only stats with that event name and no time
 * table, builds an Event with the given actions, drops it if recentEvents already matches it, and
 * hands it to send; onProgress walks the time tables and sends directly. Policy, the live flag,
 * whether start was sent and the per-stat progress counts live from onInit to onRelease. After
 * release policy is null, so nothing is sent until the next init.
 */
package com.naver.prismplayer.analytics.qoe

import android.content.Context
import com.google.gson.GsonBuilder
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.executeAsSingle
import com.naver.prismplayer.api.httpPost
import com.naver.prismplayer.api.plusAssign
import com.naver.prismplayer.api.subscribeOnIo
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException
import io.reactivex.disposables.CompositeDisposable

/**
 * Reports the quality of experience of one media to the URLs of its play-info QoE policy
 * (`media.api.qoePolicy`): each [StatPolicy] names the event it wants; one with a time table gets
 * its event at each of those seconds of watching time. A report is the policy's tid, the service
 * [param], the [videoId] and the event, as JSON. Without a policy nothing is sent.
 */
class QoeAnalytics(
    context: Context,
    private val param: Int,
    private val videoId: String?
) : AnalyticsListener2 {
    private val disposables = CompositeDisposable()
    private var policy: Policy? = null
    /**
     * Read once at init and passed to the init and start actions.
     */
    private var live = false
    /**
     * Makes start a one-time event per init: PLAYING again after a pause reports nothing.
     */
    private var started = false
    /**
     * Bounded to the latest MAX_RECENT_EVENTS reported events; cleared on release but not on init.
     */
    private val recentEvents = ArrayDeque<Event>()
    /**
     * Index into each stat's time table of the next entry to send. It is keyed by StatPolicy
     * value, so equal stat policies share one count.
     */
    private val timesSent = HashMap<StatPolicy, Int>()

    override fun onInit(eventSnippet: EventSnippet2) {
        policy = eventSnippet.media?.api?.qoePolicy
        live = eventSnippet.isLive()
        started = false
        timesSent.clear()
        report(eventSnippet, EVENT_INIT, SetLiveOrPlayTimeAction(eventSnippet, live))
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player.State, exception: PrismPlayerException?) {
        when (state) {
            Player.State.PLAYING -> if (!started) {
                started = true
                report(eventSnippet, EVENT_START, ApiStarter(live), PlaybackStatusSetter(state.name),
                    PlaybackRateSetter(eventSnippet), SetAbrStateAction(eventSnippet))
            }
            Player.State.PAUSED -> report(eventSnippet, EVENT_PAUSE, PlaybackStatusSetter(state.name))
            Player.State.FINISHED -> report(eventSnippet, EVENT_END, PlaybackStatusSetter(state.name))
            else -> Unit
        }
    }

    override fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
        // Only rebuffering is reported; a buffering start with isRebuffering false produces no
        // event.
        if (isRebuffering) report(eventSnippet, EVENT_BUFFERING, BufferingStarter)
    }

    override fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) {
        if (isRebuffering) report(eventSnippet, EVENT_BUFFERING_END, BufferingTimeResetter)
    }

    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) {
        report(eventSnippet, EVENT_SEEK, SeekingStarter)
    }

    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) {
        report(eventSnippet, EVENT_SEEK_END, SeekingStopper)
    }

    override fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        // With a null exception the error event is still reported, just without error fields.
        report(eventSnippet, EVENT_ERROR, *listOfNotNull(exception?.let { ErrorReporter(it) }).toTypedArray())
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet2) {
        report(eventSnippet, EVENT_PLAY_MODE, PlayModeSetter(eventSnippet.playbackMode.qoe))
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet2) {
        eventSnippet.screenMode?.let { report(eventSnippet, EVENT_SCREEN_MODE, ScreenModeSetter(it.qoe)) }
    }

    override fun onLoudnessMeasured(eventSnippet: EventSnippet2, targetLoudness: Float, integratedLoudness: Float, loudnessDifference: Float) {
        report(eventSnippet, EVENT_LOUDNESS, LoudnessUpdater(integratedLoudness, loudnessDifference))
    }

    override fun onPumpingDetected(eventSnippet: EventSnippet2, position: Long, pumpingValue: Float) {
        // Shares the loudness event name with onLoudnessMeasured, so both pass the same stat
        // filter and recent-event check.
        report(eventSnippet, EVENT_LOUDNESS, AudioPumpingSetter(pumpingValue))
    }

    override fun onProgress(eventSnippet: EventSnippet2) {
        // Whole seconds by integer division: 2999 ms counts as 2.
        val watchedSeconds = eventSnippet.watchingTimeMs / 1000
        policy?.tracking?.statPolicy?.forEach { stat ->
            val times = stat.timeTable ?: return@forEach
            val sent = timesSent[stat] ?: 0
            // Sends at most one time-table entry per stat per call. With the table [10, 30], the
            // first send happens at 10 s watched, the second at 30 s, and none after that. If
            // watching jumps past both, the second goes out on the next progress call.
            if (sent < times.size && watchedSeconds >= times[sent]) {
                timesSent[stat] = sent + 1
                // Progress events skip report, so neither the recent-event check nor the
                // no-time-table filter applies here.
                send(stat, event(eventSnippet, stat.event ?: EVENT_PROGRESS, PlaybackStatusSetter(eventSnippet.state.name)))
            }
        }
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        policy = null
        recentEvents.clear()
    }

    private fun event(snippet: EventSnippet2, name: String, vararg actions: (Event) -> Unit) =
        Event(name, snippet.logTime()).apply {
            mediaTime = snippet.mediaTimeMs
            actions.forEach { it(this) }
        }

    /** Sends [name] to the policies asking for it, unless the same event went out less than a second ago. */
    private fun report(snippet: EventSnippet2, name: String, vararg actions: (Event) -> Unit) {
        val stats = policy?.tracking?.statPolicy?.filter { it.event == name && it.timeTable.isNullOrEmpty() }
        // Returns before the event is built, so the actions run only when some stat wants the
        // event.
        if (stats.isNullOrEmpty()) return
        val event = event(snippet, name, *actions)
        if (recentEvents.any(SameNameRecentEventMatcher(event))) return
        recentEvents.addLast(event)
        // Drops the oldest entry once the deque holds more than MAX_RECENT_EVENTS, keeping the
        // last 16.
        if (recentEvents.size > MAX_RECENT_EVENTS) recentEvents.removeFirst()
        stats.forEach { send(it, event) }
    }

    private fun send(stat: StatPolicy, event: Event) {
        val url = stat.url ?: return
        // A missing url or tid skips only that stat; the event stays in recentEvents either way.
        val tid = policy?.tid ?: return
        val body = GSON.toJson(mapOf("tid" to tid, "sid" to param, "vid" to videoId, "type" to stat.type, "event" to event))
        disposables += url.httpPost(Http.headers(contentType = Http.CONTENT_TYPE_JSON), body, logging = TAG)
            .executeAsSingle()
            .subscribeOnIo()
            .subscribe({ Logger.d(TAG, "sent ${event.name}: ${it.code}") }, { Logger.w(TAG, "failed to send ${event.name}", it) })
    }

    private companion object {
        const val TAG = "QoeAnalytics"
        const val MAX_RECENT_EVENTS = 16
        const val EVENT_INIT = "init"
        const val EVENT_START = "start"
        const val EVENT_PAUSE = "pause"
        const val EVENT_END = "end"
        const val EVENT_BUFFERING = "buffering"
        const val EVENT_BUFFERING_END = "bufferingEnd"
        const val EVENT_SEEK = "seek"
        const val EVENT_SEEK_END = "seekEnd"
        const val EVENT_ERROR = "error"
        const val EVENT_PLAY_MODE = "playMode"
        const val EVENT_SCREEN_MODE = "screenMode"
        const val EVENT_LOUDNESS = "loudness"
        const val EVENT_PROGRESS = "progress"
        /**
         * Writes only fields marked with Expose, as every field of Event is.
         */
        val GSON = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }
}
