package com.nhncorp.jrapp.screen.papago

/**
 * Languages of the translation corner: the translation code and the speaker voice of the TTS.
 */
enum class LangType(val code: String, val speaker: String) {
    KOREAN("ko", "hana"),
    ENGLISH("en", "clara"),
    CHINESE_CN("zh-CN", "meimei"),
    JAPANESE("ja", "yuri")
}
