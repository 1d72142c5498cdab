package com.nhncorp.jrapp.report

/**
 * Click-log codes of the video player.
 */
enum class ClickCode {
    CODE_VIDEOPLAYER_MEDIACAST;

    fun send() = SPLogManager.send("code" to name, "page" to ReportCode.getPage(), "area" to ReportCode.getArea())
}
