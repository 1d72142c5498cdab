package com.naver.prismplayer.live

internal fun destructureLiveExtra(o: Any?): Pair<LiveStatus?, Any?> {
    // Any other value, including null, becomes plain metadata with no pending status.
    return if (o is TimeMachineLiveProvider.Extra) {
        o.pendingStatus to o.metadata
    } else {
        null to o
    }
}

/** The time-machine live provider; only the payload it reports with a live status is written. */
class TimeMachineLiveProvider private constructor() {
    /** A status the playback has not reached yet, with the metadata that came with it. */
    data class Extra(val pendingStatus: LiveStatus?, val metadata: Any?)
}
