/*
 * Gives each playback mode two string labels, read through pc and qoe; only NORMAL and BG get
 * different labels in the two.
 */
package com.naver.prismplayer.analytics

enum class PlaybackMode {
    NORMAL,
    PIP,
    BG,
    CAST;

    val pc: String
        get() {
            return when (this) {
                NORMAL -> "AP"
                PIP -> "PIP"
                BG -> "BG"
                CAST -> "CAST"
            }
        }

    val qoe: String
        get() {
            return when (this) {
                NORMAL -> "NORMAL"
                PIP -> "PIP"
                BG -> "BACKGROUND"
                CAST -> "CAST"
            }
        }
}
