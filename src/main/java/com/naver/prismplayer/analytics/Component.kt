package com.naver.prismplayer.analytics

import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.Player
import com.naver.prismplayer.playback.PrismPlayerException

/**
 * One part of a listener set: hands every callback to [listener], and keeps a failing part from
 * breaking the others by logging what it throws on init, state changes and release.
 */
open class Component(private val listener: AnalyticsListener2) : AnalyticsListener2 by listener {
    override fun onInit(eventSnippet: EventSnippet2) {
        guard("onInit") { listener.onInit(eventSnippet) }
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player.State, exception: PrismPlayerException?) {
        guard("onPlayerStateChanged") { listener.onPlayerStateChanged(eventSnippet, state, exception) }
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        guard("onRelease") { listener.onRelease(eventSnippet) }
    }

    private inline fun guard(name: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Logger.w("Component", "${listener.javaClass.simpleName}.$name failed", e)
        }
    }
}

/** Logs the player's lifecycle as the analytics see it: init, each state with its snippet, errors, release. */
class DebugComponent : AnalyticsListener2 {
    override fun onInit(eventSnippet: EventSnippet2) {
        Logger.d(TAG, "init ${eventSnippet.media}")
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player.State, exception: PrismPlayerException?) {
        Logger.d(TAG, "state=$state position=${eventSnippet.currentPositionMs}/${eventSnippet.durationMs}", exception)
    }

    override fun onPlayerError(eventSnippet: EventSnippet2, exception: PrismPlayerException?) {
        Logger.w(TAG, "error at ${eventSnippet.currentPositionMs}", exception)
    }

    override fun onRelease(eventSnippet: EventSnippet2) {
        Logger.d(TAG, "release after ${eventSnippet.watchingTimeMs} ms watched")
    }

    private companion object {
        const val TAG = "DebugComponent"
    }
}
