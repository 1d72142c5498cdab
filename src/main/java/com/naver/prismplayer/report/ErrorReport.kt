package com.naver.prismplayer.report

import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.Player2

/**
 * Reports a player error once it is made: the short code and the reason (error code and the
 * causes' stack traces) go to the SDK log under [tag].
 */
class ErrorReport(val player: Player2, val shortCode: String, val reason: String, val tag: String) {
    init {
        Logger.e(tag, "error report [$shortCode]\n$reason")
    }
}
