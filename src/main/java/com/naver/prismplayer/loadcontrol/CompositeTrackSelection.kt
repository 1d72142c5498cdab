/*
 * Wraps several ExoPlayer track selections for one track group and fans lifecycle and adaptation
 * calls out to every one of them, so all of them keep running in parallel. Questions about the
 * current selection (format, index, length, blacklist state) go only to the entry whose index the
 * selector returns at the moment of the call. The selector is asked again on each such query, so
 * switching its index changes which selection answers without re-creating anything. The nested
 * factory builds one composite per definition by asking every wrapped factory for its selections
 * and picking the matching slot from each.
 */
package com.naver.prismplayer.loadcontrol

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.naver.prismplayer.log.Logger

/**
 * Drives all [trackSelections] at once, while per-track queries are answered by
 * the one that [selector] currently points at.
 */
open class CompositeTrackSelection(
    private val selector: TrackSelector,
    private val trackSelections: Array<out ExoTrackSelection?>,
    private val debugTag: String? = null
) : ExoTrackSelection {
    private val selected: ExoTrackSelection?
        get() {
            // The index is re-read on every access; a value outside the array, such as -1 or
            // trackSelections.size, yields null, and the callers below then fall back to defaults
            // such as 0 or TYPE_UNSET.
            val selectorIndex = selector.selectedIndex()
            return if (selectorIndex in 0 until trackSelections.size) {
                trackSelections[selectorIndex]
            } else {
                null
            }
        }

    override fun getType(): Int =
        selected?.type ?: TrackSelection.TYPE_UNSET

    /**
     * Precondition: the selector must point at a non-null entry, because this and the other !!
     * accessors do not fall back to a default.
     */
    override fun getTrackGroup(): TrackGroup =
        selected!!.trackGroup

    override fun getSelectionData(): Any? =
        selected?.selectionData

    override fun getSelectionReason(): Int =
        selected?.selectionReason ?: 0

    override fun enable() {
        for (trackSelection in trackSelections) {
            trackSelection?.enable()
        }
    }

    override fun disable() {
        for (trackSelection in trackSelections) {
            trackSelection?.disable()
        }
    }

    override fun onDiscontinuity() {
        for (trackSelection in trackSelections) {
            trackSelection?.onDiscontinuity()
        }
    }

    override fun onPlaybackSpeed(playbackSpeed: Float) {
        for (trackSelection in trackSelections) {
            trackSelection?.onPlaybackSpeed(playbackSpeed)
        }
    }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<MediaChunkIterator>
    ) {
        if (debugTag != null) {
            // Read once before the loop so every log line in this pass marks the same entry with
            // [O].
            val selectorIndex = selector.selectedIndex()
            trackSelections.forEachIndexed { i, trackSelection ->
                trackSelection ?: return@forEachIndexed
                trackSelection.updateSelectedTrack(
                    playbackPositionUs,
                    bufferedDurationUs,
                    availableDurationUs,
                    queue,
                    mediaChunkIterators
                )
                // Logged after the update so the height and index shown are the ones this call
                // just chose.
                Logger.debug(
                    debugTag, "${if (selectorIndex == i) "[O]" else "[ ]"} " +
                            "#$i ${trackSelection.javaClass.simpleName.take(
                                11
                            )}...: " +
                            "selected=${trackSelection.selectedFormat.height} @${trackSelection.selectedIndex}, " +
                            "bufferedDuration=${C.usToMs(
                                bufferedDurationUs
                            )}"
                )
            }
        } else {
            for (trackSelection in trackSelections) {
                trackSelection?.updateSelectedTrack(
                    playbackPositionUs,
                    bufferedDurationUs,
                    availableDurationUs,
                    queue,
                    mediaChunkIterators
                )
            }
        }
    }

    /**
     * Takes the largest queue size any selection wants to keep, so none of them has chunks
     * discarded that it still needs; for example, answers of 3 and 5 give 5, and with no non-null
     * entries the result is 0.
     */
    override fun evaluateQueueSize(playbackPositionUs: Long, queue: List<MediaChunk>): Int {
        var maxChunk = 0
        for (trackSelection in trackSelections) {
            val evaluateQueueSize = trackSelection?.evaluateQueueSize(playbackPositionUs, queue) ?: continue
            if (evaluateQueueSize > maxChunk) {
                maxChunk = evaluateQueueSize
            }
        }
        return maxChunk
    }

    override fun blacklist(index: Int, blacklistDurationMs: Long): Boolean {
        var success = false
        // The loop does not stop at the first success, so every selection gets the same blacklist
        // request; the result is true if at least one accepted it.
        for (trackSelection in trackSelections) {
            if (trackSelection?.blacklist(
                    index,
                    blacklistDurationMs
                ) == true
            ) {
                success = true
            }
        }
        return success
    }

    override fun isBlacklisted(index: Int, nowMs: Long): Boolean =
        selected?.isBlacklisted(index, nowMs) ?: false

    override fun length(): Int =
        selected?.length() ?: 0

    override fun getFormat(index: Int): Format =
        selected!!.getFormat(index)

    override fun getIndexInTrackGroup(index: Int): Int =
        selected?.getIndexInTrackGroup(
            index
        ) ?: 0

    override fun indexOf(format: Format): Int =
        selected?.indexOf(format) ?: 0

    override fun indexOf(indexInTrackGroup: Int): Int =
        selected?.indexOf(
            indexInTrackGroup
        ) ?: 0

    override fun getSelectedFormat(): Format =
        selected!!.selectedFormat

    override fun getSelectedIndexInTrackGroup(): Int =
        selected?.selectedIndexInTrackGroup ?: 0

    override fun getSelectedIndex(): Int =
        selected?.selectedIndex ?: 0

    class Factory(
        private val selector: TrackSelector,
        private val factories: List<ExoTrackSelection.Factory>,
        private val debugTag: String? = null
    ) : ExoTrackSelection.Factory {
        /**
         * Each wrapped factory is called once per definition, so 2 definitions and 3 factories
         * make 6 calls, each of which builds a full array of which only one slot is kept.
         */
        override fun createTrackSelections(
            definitions: Array<ExoTrackSelection.Definition>,
            bandwidthMeter: BandwidthMeter,
            mediaPeriodId: MediaSource.MediaPeriodId,
            timeline: Timeline
        ): Array<ExoTrackSelection> =
            TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions) { definition ->
                // a definition that is not found falls back to the first position
                val index = definitions.indexOfFirst { it == definition }.coerceAtLeast(0)
                // Keeps factory order, so position i in the composite comes from factories[i], and
                // the selector's index has to follow that order.
                val trackSelections = factories
                    .map { it.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline)[index] }
                    .toTypedArray()
                CompositeTrackSelection(selector, trackSelections, debugTag)
            }
    }
}
