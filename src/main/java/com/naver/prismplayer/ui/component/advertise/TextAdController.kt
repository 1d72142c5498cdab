/*
 * Decides when a text ad shows during playback. start resets all state and arms a position trigger
 * at the ad's start time. When the trigger fires, it creates a display timer over viewState and
 * sets loaded.
 */
package com.naver.prismplayer.ui.component.advertise

import com.naver.prismplayer.ad.AdType
import com.naver.prismplayer.ad.ui.MediaTitle
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.ui.ObservableProperty
import com.naver.prismplayer.util.PlaybackPositionTrigger

/**
 * 광고에서 텍스트의 광고가 보여지는 상태를 제어한다.
 */
class TextAdController(
        val loaded: ObservableProperty<Boolean> = ObservableProperty.FACTORY.create(false),
        val viewState: ObservableProperty<AdState> = ObservableProperty.FACTORY.create(AdState.NONE),
        var meta: MediaTitle? = null
) {
    private var playerAlarm: PlaybackPositionTrigger? = null
    internal var displayTimeClock: AdDisplayTimer? = null


    /**
     * Clears all state and releases the timer and the trigger; start calls this first.
     */
    private fun reset() {
        loaded.value = false
        meta = null
        viewState.value = AdState.NONE
        displayTimeClock?.release()
        playerAlarm?.reset()
    }


    fun start(player: Player2, meta: MediaTitle?) {
        reset()
        this.meta = meta
        // Only TEXT ads with a positive startTime get a trigger.
        if (meta != null && meta.startTime > 0 && AdType.parse(meta.type) == AdType.TEXT) {
            playerAlarm = PlaybackPositionTrigger(player, meta.startTime) {
                // A duration of 0 or less falls back to 4000 ms.
                val displayTimeInMs = (meta.duration.takeIf { it > 0 } ?: DEFAULT_DISPLAY_TIME_IN_MS)
                displayTimeClock = AdDisplayTimer(viewState, displayTimeInMs)

                loaded.value = true

                playerAlarm?.reset()
            }
        }
    }

    fun stop() {
        reset()
    }

    /**
     * Unlike stop, this keeps loaded, meta and viewState.
     */
    fun pause() {
        playerAlarm?.reset()
        displayTimeClock?.pause()
    }

    companion object {
        const val DEFAULT_DISPLAY_TIME_IN_MS = 4000L //광고 표출시간
    }
}
