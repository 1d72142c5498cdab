/*
 * Runs a callback once when content playback reaches a set position. The constructor registers a
 * player listener: entering PLAYING outside ads starts a main-thread poll of currentPosition,
 * other states stop it, and a seek start checks the seek position at once. Both paths feed
 * triggerIfDue, whose atomic flag blocks repeats. reset() stops polling and unregisters the
 * listener.
 */
package com.naver.prismplayer.util

import com.naver.prismplayer.playback.EventListener
import com.naver.prismplayer.playback.Player2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Video의 재생 위치가 지정된 offset에 도달한 경우에 지정된
 * function을 실행한다.
 *
 * @param player [Player2] to get current position and add/remove [EventListener]
 * @param offset position to trigger
 * @param trigger a function to execute
 */
class PlaybackPositionTrigger(
    private val player: Player2?,
    private val offset: Long,
    private val trigger: () -> Unit
) {

    private var pollingDispose: Disposable? = null
    private val triggerAlarm = AtomicBoolean(false)

    private val eventListener = object : EventListener {
        override fun onStateChanged(state: Player2.PlayerState) {
            when (state) {
                Player2.PlayerState.PLAYING -> {
                    // A null player or content playback starts polling, while any state other than
                    // PLAYING stops it.
                    if (player?.isPlayingAd != true) {
                        startPolling()
                    }
                }
                else -> stopPolling()
            }
        }

        override fun onSeekStarted(position: Long, fromUser: Boolean) {
            if (player?.isPlayingAd != true) {
                triggerIfDue(position)
            }
        }
    }

    // Fires the trigger once, until reset() clears the alarm
    private fun triggerIfDue(position: Long) {
        // Position 0 never fires; with offset 5000, a poll reading 4000 waits and one reading 5200
        // fires.
        if (position > 0 && offset <= position && !triggerAlarm.get()) {
            trigger()
            triggerAlarm.set(true)
        }
    }

    private fun stopPolling() {
        pollingDispose?.dispose()
        pollingDispose = null
    }

    private fun startPolling() {
        stopPolling()
        // The first tick is immediate, then one per 1000 ms, so firing can trail the offset by up
        // to a second.
        pollingDispose = Observable.interval(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                player?.let {
                    val position = it.currentPosition
                    triggerIfDue(position)
                }
            }
    }

    init {
        player?.addEventListener(eventListener)
    }

    fun reset() {
        stopPolling()
        player?.removeEventListener(eventListener)
        triggerAlarm.set(false)
    }
}
