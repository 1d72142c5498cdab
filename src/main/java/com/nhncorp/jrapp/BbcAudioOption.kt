package com.nhncorp.jrapp

/**
 * The audio of a BBC group video: original, English subtitles or Korean dubbing. The key is sent
 * with the video info request.
 */
enum class BbcAudioOption(val key: String) {
    BBC_ORIGINAL("ORIGINAL"),
    BBC_SUBTITLE("SUBTITLE"),
    BBC_DUBBING("DUBBING");

    fun get() = key
}
