package com.nhncorp.jrapp.report

/**
 * Click-log codes of the "my face song" editor.
 */
enum class NClicks {
    AREA_CODE_MY_SONG,
    CODE_MY_SONG_EDIT_PREV,
    CODE_MY_SONG_EDIT_COMPLETE;

    fun send(area: NClicks? = null) = SPLogManager.send("code" to name, "page" to ReportCode.getPage(), "area" to area?.name)
}
