package com.naver.prismplayer.loadcontrol

import com.naver.android.exoplayer2.LoadControl
import com.naver.android.exoplayer2.Renderer
import com.naver.android.exoplayer2.h1.f
import com.naver.android.exoplayer2.source.TrackGroupArray
import com.naver.android.exoplayer2.trackselection.TrackSelectionArray

/**
 * [selector]가 고른 [LoadControl]을 사용하기 위한 클래스입니다.
 */
internal class CompositeLoadControl(
    private val selector: LoadControlSelector,
    private val loadControls: List<LoadControl>
) : LoadControl {

    /**
     * Returns null for an out-of-range index, such as -1 or loadControls.size. Callers then fall
     * back to false, 0 or null.
     */
    private fun selectedLoadControl(): LoadControl? {
        val index = selector.selectedIndex()
        if (index < 0 || index >= loadControls.size) return null
        return loadControls[index]
    }

    /**
     * These calls go to every control, not only the selected one. So each control has seen the
     * same calls if the selection changes later.
     */
    override fun a() {
        loadControls.forEach {
            it.a()
        }
    }

    override fun retainBackBufferFromKeyframe(): Boolean {
        return selectedLoadControl()?.retainBackBufferFromKeyframe() ?: false
    }

    override fun getBackBufferDurationUs(): Long {
        return selectedLoadControl()?.getBackBufferDurationUs() ?: 0
    }

    override fun getAllocator(): f? {
        return selectedLoadControl()?.getAllocator()
    }

    override fun e() {
        loadControls.forEach {
            it.e()
        }
    }

    override fun f() {
        loadControls.forEach {
            it.f()
        }
    }

    /**
     * With no valid selection, playback never starts.
     */
    override fun shouldStartPlayback(bufferedDurationUs: Long, playbackSpeed: Float, rebuffering: Boolean): Boolean {
        return selectedLoadControl()?.shouldStartPlayback(bufferedDurationUs, playbackSpeed, rebuffering) ?: false
    }

    override fun onTracksSelected(
        renderers: Array<Renderer>,
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        loadControls.forEach {
            it.onTracksSelected(renderers, trackGroups, trackSelections)
        }
    }

    /**
     * With no valid selection, loading stops.
     */
    override fun shouldContinueLoading(bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
        return selectedLoadControl()?.shouldContinueLoading(bufferedDurationUs, playbackSpeed) ?: false
    }
}
