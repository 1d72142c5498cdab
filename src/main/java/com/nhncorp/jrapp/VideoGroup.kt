package com.nhncorp.jrapp

/**
 * The videos of one group video type, by option key.
 */
enum class VideoGroup(val groupType: String, val key: String) {
    BBC_ORIGINAL("BBC", BbcAudioOption.BBC_ORIGINAL.key),
    BBC_SUBTITLE("BBC", BbcAudioOption.BBC_SUBTITLE.key),
    BBC_DUBBING("BBC", BbcAudioOption.BBC_DUBBING.key)
}
