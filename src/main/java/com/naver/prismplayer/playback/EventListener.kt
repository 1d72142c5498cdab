/*
 * Defines player callbacks with empty default bodies and a dispatcher that forwards each callback
 * to every registered listener. The dispatcher is both a listener and a copy-on-write set of
 * listeners, so the player calls it like any one listener while clients add and remove theirs.
 * Each callback becomes a tagged action run by one dispatch routine. An event raised while another
 * is being delivered is queued and then flushed from the main looper, so it never arrives inside
 * the callback that raised it.
 */
package com.naver.prismplayer.playback

import android.os.Handler
import android.os.Looper
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.ad.ui.AdEvent2
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.metadata.Metadata2
import com.naver.prismplayer.player.quality.AutoVideoQuality
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Every method has an empty body, so an implementer overrides only the events it needs and the
 * rest are ignored.
 */
interface EventListener {
    fun onAdEvent(event: AdEvent2) {}

    fun onAudioFocusChange(state: Int) {}

    fun onAudioSessionId(audioSessionId: Int) {}

    fun onCueText(text: String) {}

    fun onDimensionChanged(dimension: Dimension) {}

    fun onError(e: PrismPlayerException) {}

    fun onLiveMetadataChanged(metadata: Any) {}

    fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {}

    fun onLoaded() {}

    fun onMediaTextChanged(mediaText: MediaText?) {}

    fun onMetadataChanged(metadata: List<Metadata2>) {}

    fun onMultiTrackChanged(multiTrack: MultiTrack) {}

    fun onPlayStarted() {}

    fun onPlaybackSpeedChanged(playbackSpeed: Int) {}

    fun onPrivateEvent(action: String, data: Any?) {}

    fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {}

    fun onRenderedFirstFrame() {}

    fun onSeekFinished(position: Long, isSeekByUser: Boolean) {}

    fun onSeekStarted(position: Long, isSeekByUser: Boolean) {}

    fun onStateChanged(state: Player2.PlayerState) {}

    fun onTimelineChanged(isPlayingAd: Boolean) {}

    fun onVideoQualityChanged(videoQuality: AutoVideoQuality) {}

    fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}

    class EventDispatcher @JvmOverloads constructor(private val trace: Boolean = true) :
            CopyOnWriteArraySet<EventListener>(), EventListener {
        /**
         * Tag of the event being delivered. The empty string means no delivery is in progress,
         * which is how dispatch detects re-entry.
         */
        private var dispatchTag: String = ""

        /**
         * Wall-clock start of the current delivery in milliseconds, or 0 when idle; read only for
         * the slow-delivery warning.
         */
        private var dispatchTime = 0L

        /**
         * Events raised during a delivery, first in first out, each kept as its tag and the action
         * to run on every listener.
         */
        private val pendingDispatches = LinkedList<Pair<String, EventListener.() -> Unit>>()

        /**
         * Bound to the main looper, so queued events are flushed on the main thread whatever
         * thread started the delivery.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Runs action on each listener under tag, or queues it while a delivery is running.
         * delayed only changes the log text, and flushPending is what sets it.
         */
        private fun dispatch(tag: String, delayed: Boolean = false, action: EventListener.() -> Unit) {
            // A dispatch is already running: queue this event and deliver it later on the main looper
            if (dispatchTag.isNotEmpty()) {
                if (trace) Logger.e(TAG, "Event delivery is being interrupted. `$tag` by $dispatchTag")
                // For example, a delivery that started at 5000 ms and is re-entered at 6200 ms
                // gives 1200 > 1000 and logs a warning; the event is queued either way.
                if (System.currentTimeMillis() - dispatchTime > 1000) {
                    Logger.w(TAG, "Application might not respond... can't send event `$tag`")
                }
                pendingDispatches.add(tag to action)
                return
            }

            if (trace) Logger.e(TAG, "Dispatch ${if (delayed) "delayed " else ""} event: $tag")
            dispatchTag = tag
            dispatchTime = System.currentTimeMillis()

            forEach {
                action(it)
            }

            // Cleared before the post below, so events flushed later see an idle dispatcher and
            // are delivered instead of queued again.
            dispatchTag = ""
            dispatchTime = 0L

            if (pendingDispatches.isNotEmpty()) {
                // Posted rather than flushed here, so queued events run on a later main-looper
                // turn after the current call stack has returned.
                handler.post { flushPending() }
            }
        }

        /**
         * Drains the queue from its head, and events that listeners queue meanwhile are drained by
         * the same loop. With queue [A], a listener of A that raises B gets B appended and
         * delivered next, and the flush posted when A ends then finds the queue empty.
         */
        private fun flushPending() {
            if (trace && pendingDispatches.isNotEmpty()) {
                Logger.e(TAG, "flush... (size=${pendingDispatches.size})")
            }

            while (pendingDispatches.isNotEmpty()) {
                val pending = pendingDispatches.poll()
                dispatch(pending.first, true, pending.second)
            }
        }

        /**
         * No scheduled flush runs after this, but entries already queued stay until a later
         * delivery posts another flush.
         */
        fun release() {
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Delegates to [CopyOnWriteArraySet]'s implementations.
         */
        override fun contains(element: EventListener): Boolean = super.contains(element)
        override val size: Int
            get() = super.size
        override fun remove(element: EventListener): Boolean = super.remove(element)

        // EventListener members

        override fun onAdEvent(event: AdEvent2) {
            // Each override wraps the same call in an action with the listener as receiver and
            // uses the method name as the tag, so every event follows the queueing rules of
            // dispatch.
            dispatch("onAdEvent") { onAdEvent(event) }
        }

        override fun onAudioFocusChange(state: Int) {
            dispatch("onAudioFocusChange") { onAudioFocusChange(state) }
        }

        override fun onAudioSessionId(audioSessionId: Int) {
            dispatch("onAudioSessionId") { onAudioSessionId(audioSessionId) }
        }

        override fun onCueText(text: String) {
            dispatch("onCueText") { onCueText(text) }
        }

        override fun onDimensionChanged(dimension: Dimension) {
            dispatch("onDimensionChanged") { onDimensionChanged(dimension) }
        }

        override fun onError(e: PrismPlayerException) {
            dispatch("onError") { onError(e) }
        }

        override fun onLiveMetadataChanged(metadata: Any) {
            dispatch("onLiveMetadataChanged") { onLiveMetadataChanged(metadata) }
        }

        override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
            dispatch("onLiveStatusChanged") { onLiveStatusChanged(status, pendingStatus) }
        }

        override fun onLoaded() {
            dispatch("onLoaded") { onLoaded() }
        }

        override fun onMediaTextChanged(mediaText: MediaText?) {
            dispatch("onMediaTextChanged") { onMediaTextChanged(mediaText) }
        }

        override fun onMetadataChanged(metadata: List<Metadata2>) {
            dispatch("onMetadataChanged") { onMetadataChanged(metadata) }
        }

        override fun onMultiTrackChanged(multiTrack: MultiTrack) {
            dispatch("onMultiTrackChanged") { onMultiTrackChanged(multiTrack) }
        }

        override fun onPlayStarted() {
            dispatch("onPlayStarted") { onPlayStarted() }
        }

        override fun onPlaybackSpeedChanged(playbackSpeed: Int) {
            dispatch("onPlaybackSpeedChanged") { onPlaybackSpeedChanged(playbackSpeed) }
        }

        override fun onPrivateEvent(action: String, data: Any?) {
            dispatch("onPrivateEvent") { onPrivateEvent(action, data) }
        }

        override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
            // A progress tick raised from inside another listener's callback reaches listeners
            // only after that delivery ends.
            dispatch("onProgress") { onProgress(position, duration, remainingPlayingTime) }
        }

        override fun onRenderedFirstFrame() {
            dispatch("onRenderedFirstFrame") { onRenderedFirstFrame() }
        }

        override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
            dispatch("onSeekFinished") { onSeekFinished(position, isSeekByUser) }
        }

        override fun onSeekStarted(position: Long, isSeekByUser: Boolean) {
            dispatch("onSeekStarted") { onSeekStarted(position, isSeekByUser) }
        }

        override fun onStateChanged(state: Player2.PlayerState) {
            dispatch("onStateChanged") { onStateChanged(state) }
        }

        override fun onTimelineChanged(isPlayingAd: Boolean) {
            dispatch("onTimelineChanged") { onTimelineChanged(isPlayingAd) }
        }

        override fun onVideoQualityChanged(videoQuality: AutoVideoQuality) {
            dispatch("onVideoQualityChanged") { onVideoQualityChanged(videoQuality) }
        }

        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            dispatch("onVideoSizeChanged") { onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio) }
        }

        private companion object {
            /**
             * Log tag for the dispatcher's trace, interruption and slow-delivery messages.
             */
            const val TAG = "EventListener"
        }
    }
}
