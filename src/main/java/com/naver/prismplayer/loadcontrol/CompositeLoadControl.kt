/*
 * Presents several LoadControl instances as one, asking the selector for an index on every query
 * so the active control can change between calls. Lifecycle callbacks (prepare, tracks selected,
 * stop, release) go to every control, while start/continue-loading decisions, back-buffer settings
 * and the allocator come from the selected one only. When the index is out of range, those
 * decisions fall back to false or zero.
 */
package com.naver.prismplayer.loadcontrol

import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.Allocator

/**
 * [selector]가 고른 [LoadControl]을 사용하기 위한 클래스입니다.
 */
internal class CompositeLoadControl(
    private val selector: LoadControlSelector,
    private val loadControls: List<LoadControl>
) : LoadControl {

    /**
     * Returns null when the index is outside the list, e.g. index 2 or -1 with two controls.
     */
    private fun selectedLoadControl(): LoadControl? {
        val index = selector.selectedIndex()
        if (index < 0 || index >= loadControls.size) return null
        return loadControls[index]
    }

    /**
     * Sent to all controls, so one selected later has already been prepared.
     */
    override fun onPrepared() {
        loadControls.forEach {
            it.onPrepared()
        }
    }

    override fun retainBackBufferFromKeyframe(): Boolean {
        return selectedLoadControl()?.retainBackBufferFromKeyframe() ?: false
    }

    override fun getBackBufferDurationUs(): Long {
        return selectedLoadControl()?.getBackBufferDurationUs() ?: 0
    }

    override fun getAllocator(): Allocator {
        // Unlike the other queries there is no fallback here: an out-of-range index throws
        // NullPointerException.
        return selectedLoadControl()!!.getAllocator()
    }

    override fun onStopped() {
        loadControls.forEach {
            it.onStopped()
        }
    }

    override fun onReleased() {
        loadControls.forEach {
            it.onReleased()
        }
    }

    /**
     * With no selected control this returns false, so playback does not start.
     */
    override fun shouldStartPlayback(bufferedDurationUs: Long, playbackSpeed: Float, rebuffering: Boolean, targetLiveOffsetUs: Long): Boolean {
        return selectedLoadControl()?.shouldStartPlayback(bufferedDurationUs, playbackSpeed, rebuffering, targetLiveOffsetUs) ?: false
    }

    override fun onTracksSelected(
        renderers: Array<Renderer>,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection>
    ) {
        loadControls.forEach {
            it.onTracksSelected(renderers, trackGroups, trackSelections)
        }
    }

    override fun shouldContinueLoading(playbackPositionUs: Long, bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
        return selectedLoadControl()?.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed) ?: false
    }
}
