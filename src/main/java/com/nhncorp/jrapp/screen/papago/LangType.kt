package com.nhncorp.jrapp.screen.papago

/**
 * A language of the translation corner: its code for the translation server and the voice that
 * reads it aloud.
 */
enum class LangType(val code: String, val speaker: String) {
    KOREAN("ko", "mijin"),
    ENGLISH("en", "clara"),
    JAPANESE("ja", "shinji"),
    CHINESE_CN("zh-CN", "meimei")
}
