package com.naver.prismplayer.playback

/** The player's queue of tasks run one after another; a task may wait on a [PlayerCondition]. */
interface PlayerTaskQueue {
    /** What a queued task waits for: [start] is called with the caller's priority, and [onDone] when it is met. */
    interface PlayerCondition {
        fun start(callerPriority: Int, onDone: () -> Unit)
    }
}
