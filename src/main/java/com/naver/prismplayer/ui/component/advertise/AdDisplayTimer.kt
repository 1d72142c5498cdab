/*
 * Counts display time only while the observed state is AD_DISPLAY_START. Entering that state
 * stamps the clock, pause folds the running span into a total, and any other state clears
 * everything. remainedTimMs measures that total against the base duration, and release stops
 * observing the state.
 */
package com.naver.prismplayer.ui.component.advertise

import android.os.SystemClock
import com.naver.prismplayer.ui.ObservableProperty

/**
 * 광고 노출 시간을 측정하는 타이머.
 */
internal class AdDisplayTimer(
        private val viewState: ObservableProperty<AdState>,
        private val baseDisplayTimeMs: Long) {

    private var lastDisplayedTime = 0L
    private var timestamp = 0L
    private var paused = false

    private val viewStateObserver: (AdState) -> Unit = { viewState: AdState ->
        when (viewState) {
            AdState.AD_DISPLAY_START -> {
                timestamp = SystemClock.elapsedRealtime()
            }
            else -> {
                reset()
            }
        }
    }

    init {
        this.viewState.subscribe(false, viewStateObserver)
    }

    private fun reset() {
        lastDisplayedTime = 0L
        timestamp = 0L
        paused = false
    }

    val displayTimeMs: Long
        get() {
            // A zero timestamp means the timer is stopped or paused, so only the accumulated total
            // counts.
            return if (timestamp > 0) {
                lastDisplayedTime + (SystemClock.elapsedRealtime() - timestamp)
            } else {
                lastDisplayedTime
            }
        }

    val remainedTimMs: Long
        get() {
            return when (viewState.value) {
                // Example: a base of 5000 with 1200 ms shown gives 3800; past 5000 the result is
                // clamped to 0.
                AdState.AD_DISPLAY_START -> (baseDisplayTimeMs - displayTimeMs).takeIf { it > 0 } ?: 0L
                AdState.AD_DISPLAYED -> (baseDisplayTimeMs - displayTimeMs).takeIf { it > 0 } ?: 0
                AdState.ERROR -> baseDisplayTimeMs
                else -> {
                    0L
                }
            }
        }

    fun pause() {
        paused = true
        // This must be read before timestamp is cleared, or the running span would be lost.
        lastDisplayedTime = displayTimeMs
        timestamp = 0L
    }

    fun release() {
        reset()
        viewState.unsubscribe(viewStateObserver)
    }
}
