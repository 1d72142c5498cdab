package com.naver.prismplayer.playback

/** What a player tells its [Player.diagnosticListener]. */
sealed class DiagnosticEvent {
    /** A log line at [level] (android.util.Log's levels). */
    class LogEvent(val message: String, val level: Int) : DiagnosticEvent()
}
