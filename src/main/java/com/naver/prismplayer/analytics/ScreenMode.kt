/*
 * Lists the player's screen modes, each with a full-name code (qoe) and a one-letter code (pc).
 */
package com.naver.prismplayer.analytics

enum class ScreenMode {
    NORMAL,
    FULL,
    POPUP;

    val qoe: String
        get() = when (this) {
            NORMAL -> "NORMAL"
            FULL -> "FULL"
            POPUP -> "POPUP"
        }

    val pc: String
        get() = when (this) {
            NORMAL -> "N"
            FULL -> "F"
            POPUP -> "P"
        }
}
