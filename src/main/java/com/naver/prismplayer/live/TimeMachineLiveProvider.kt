package com.naver.prismplayer.live

internal fun destructureLiveExtra(o: Any?): Pair<LiveStatus?, Any?> {
    // Any other value, including null, becomes plain metadata with no pending status.
    return if (o is TimeMachineLiveProvider.Extra) {
        o.pendingStatus to o.metadata
    } else {
        null to o
    }
}
