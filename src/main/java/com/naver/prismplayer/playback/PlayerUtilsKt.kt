package com.naver.prismplayer.playback

import android.util.Log
import com.naver.prismplayer.playback.Player.State.BUFFERING
import com.naver.prismplayer.playback.Player.State.FINISHED
import com.naver.prismplayer.playback.Player.State.PAUSED
import com.naver.prismplayer.playback.Player.State.PLAYING
import com.naver.prismplayer.playback.Player.State.PREPARING

/**
 * 20초
 */
const val REAL_TIME_DECISION_FACTOR_MS = 20000L

const val DEFAULT_PLAYBACK_SPEED = 1f

fun Player.invokeEvent(event: PlayerEvent) {
    // With no listener set, the event is dropped silently.
    eventListener?.invoke(event)
}

fun Player.invokeEvents(vararg events: PlayerEvent) {
    // Events are delivered one by one in argument order.
    events.forEach {
        invokeEvent(it)
    }
}

/**
 * PREPARING counts as a playback state but not as prepared, while FINISHED is prepared but not a
 * playback state.
 */
val Player.State.isPlaybackState: Boolean
    get() = PLAYBACK_STATES.contains(this)
private val PLAYBACK_STATES = setOf(PREPARING, PLAYING, BUFFERING, PAUSED)

val Player.State.isPrepared: Boolean
    get() = PREPARED_STATES.contains(this)
private val PREPARED_STATES = setOf(PLAYING, BUFFERING, PAUSED, FINISHED)

/**
 * Sends custom action to the player.
 * This function can be used to send arbitrary action to the player.
 *
 * @param name custom action name
 * @param userData custom action user data
 * @param needSynchronized whether the custom action needs to be synchronized
 */
internal fun Player.sendAction(name: String, userData: Any? = null, needSynchronized: Boolean = false) {
    dispatchAction(CustomPlayerAction(name, userData, needSynchronized))
}

internal fun Player.sendLog(message: String, level: Int = Log.DEBUG) {
    // Dropped when no diagnostic listener is set.
    diagnosticListener?.invoke(DiagnosticEvent.LogEvent(message, level))
}

fun Player.updateSelectedTrackGroup(trackType: Int, id: String?) {
    streamSource?.apply {
        // Builds a new map instead of mutating the current one. An existing entry for trackType is
        // replaced.
        selectedTrackGroup = streamSource?.selectedTrackGroup?.toMutableMap()?.apply {
            put(trackType, id)
        }?.toMap() ?: emptyMap()
    }
}
