package com.naver.prismplayer.analytics.audio

/** One logged audio event: its [sequence] number, ISO-8601 [timestamp], [type] and media [time] (s). */
class AudioEvent(
    private val sequence: Int,
    private val timestamp: String,
    private val type: String,
    private val time: Double
) {
    fun type(): String = type

    override fun toString() = "AudioEvent(#$sequence $type at $time, $timestamp)"
}

/** The event log of one play: the last event already sent, then the new entries. */
class EventLog {
    private var lastEvent: AudioEvent? = null
    private val entries = mutableListOf<AudioEvent>()

    fun setLastEvent(event: AudioEvent?) {
        lastEvent = event
    }

    fun entries(): MutableList<AudioEvent> = entries
}

/** The body of one audio's events in an [AudioEventPayload]. */
class EventBody {
    private var transactionId = ""
    private var userId = ""
    private var audioId = ""
    private var duration = 0.0
    private var group = ""
    private val eventLog = EventLog()

    fun setTransactionId(value: String) {
        transactionId = value
    }

    fun setUserId(value: String) {
        userId = value
    }

    fun setAudioId(value: String) {
        audioId = value
    }

    fun setDuration(value: Double) {
        duration = value
    }

    fun setGroup(value: String) {
        group = value
    }

    fun eventLog(): EventLog = eventLog

    override fun toString() = "EventBody(audioId=$audioId, transactionId=$transactionId, events=${eventLog.entries()})"
}
