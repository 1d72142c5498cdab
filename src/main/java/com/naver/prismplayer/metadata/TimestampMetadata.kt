/*
 * Parses a JSON payload holding current, initial and ingest timestamps, each as a pts and a utc
 * value. The pts values are scaled down by 1,000,000 and three durations are derived from them
 * only when parsing succeeded. Equality and hashing are based on the parsed values. The text from
 * toString is built on first use.
 */
package com.naver.prismplayer.metadata

import org.json.JSONObject

class TimestampMetadata(
    data: ByteArray
) : PrivateFrame(OWNER, data) {

    companion object {
        const val OWNER = "com.navercorp.nmss.timestamp"
    }

    val duration: Long

    val initialTime: Long

    val valid: Boolean

    val serverBufferedDuration: Long

    val ingestTime: Long

    val initialPresentationTime: Long

    val presentationTime: Long

    val wallclockDuration: Long

    val time: Long

    val ingestPresentationTime: Long

    /**
     * Lazy, so the text is built on the first toString call, after init has set every field it
     * reads.
     */
    private val description: Lazy<String> = lazy {
        buildString {
            append("$owner: \n")
            append("\tpts=${presentationTime.timeString}, utc=${time.utcString}\n")
            append("\tinit-pts=${initialPresentationTime.timeString}, utc=${initialTime.utcString}\n")
            append("\tingest-pts=${ingestPresentationTime.timeString}, utc=${ingestTime.utcString}\n")
            append("\tduration=${duration.timeString}, wallclock=${wallclockDuration.timeString}, server-buffer=${serverBufferedDuration.timeString}\n")
        }
    }

    init {
        var currentTime = -1L
        var currentUtc = -1L
        var initialPts = -1L
        var initialUtc = -1L
        var ingestPts = -1L
        var ingestUtc = -1L
        // 파싱에 실패한 값은 -1로 남고 유효하지 않은 것으로 처리된다.
        valid = try {
            // A malformed payload, a missing key or a non-numeric value throws, so the catch sets
            // valid to false and the values not yet read stay at -1.
            val json = JSONObject(String(data))
            currentTime = json.getLong("current-pts")
            currentUtc = json.getLong("current-utc")
            initialPts = json.getLong("initial-pts")
            initialUtc = json.getLong("initial-utc")
            ingestPts = json.getLong("ingest-pts")
            ingestUtc = json.getLong("ingest-utc")
            // A negative value that parsed is still stored; it only makes valid false.
            currentTime >= 0 && currentUtc >= 0 && initialPts >= 0 && initialUtc >= 0 && ingestPts >= 0 && ingestUtc >= 0
        } catch (e: Throwable) {
            false
        }

        // Integer division truncates toward zero, so a pts left at -1 becomes 0, not -1;
        // 5,500,000,000 becomes 5500.
        presentationTime = currentTime / 1000000L
        time = currentUtc
        initialPresentationTime = initialPts / 1000000L
        initialTime = initialUtc
        ingestPresentationTime = ingestPts / 1000000L
        ingestTime = ingestUtc

        // Example: current pts 12000 and initial pts 2000 give 10000.
        duration = if (valid) presentationTime - initialPresentationTime else -1
        wallclockDuration = if (valid) time - initialTime else -1
        // This is the ingest pts minus the current pts, which is positive when ingest is ahead of
        // playback.
        serverBufferedDuration = if (valid) ingestPresentationTime - presentationTime else -1
    }

    /**
     * Compares the six stored timestamps but not the derived durations or valid.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is TimestampMetadata) return false
        return presentationTime == other.presentationTime
                && time == other.time
                && initialPresentationTime == other.initialPresentationTime
                && initialTime == other.initialTime
                && ingestPresentationTime == other.ingestPresentationTime
                && ingestTime == other.ingestTime
    }

    /**
     * Mixes in the six timestamps, then the derived durations and valid, using the multiply-by-31
     * pattern.
     */
    override fun hashCode(): Int {
        var result = presentationTime.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + initialPresentationTime.hashCode()
        result = 31 * result + initialTime.hashCode()
        result = 31 * result + ingestPresentationTime.hashCode()
        result = 31 * result + ingestTime.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + wallclockDuration.hashCode()
        result = 31 * result + serverBufferedDuration.hashCode()
        result = 31 * result + valid.hashCode()
        return result
    }

    override fun toString(): String {
        return description.value
    }
}
