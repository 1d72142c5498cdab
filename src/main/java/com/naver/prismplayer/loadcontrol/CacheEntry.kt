package com.naver.prismplayer.loadcontrol

import com.naver.prismplayer.player.quality.QueueItem
import java.util.concurrent.ConcurrentHashMap

/**
 * What the load control keeps about a track, by track id: its [status] (0 loading, [STATUS_STOPPED]
 * when dropped, [STATUS_IDLE] when not selected), a display [name] or [customName], and the
 * [error] it last had. [of] and [lookup] give the one entry of an id, made on first use.
 */
class CacheEntry private constructor(val key: String) {
    val id: Int = key.hashCode()
    @Volatile var status = 0
    @Volatile var name: String? = null
    @Volatile var customName: String? = null
    @Volatile var error = 0

    companion object {
        const val STATUS_STOPPED = -1
        const val STATUS_IDLE = -2

        private val entries = ConcurrentHashMap<String, CacheEntry>()

        @JvmStatic
        fun of(id: String): CacheEntry = entries.getOrPut(id) { CacheEntry(id) }

        @JvmStatic
        fun lookup(id: String): CacheEntry = of(id)
    }
}

/** A queue item the load control dropped. */
internal val QueueItem.isStopped: Boolean get() = CacheEntry.of(id).status == CacheEntry.STATUS_STOPPED

/** Items of a higher level (resolution) rank first. */
internal val QueueItem.rank: Int get() = level

/** Among items of one rank, the one of more bandwidth comes first. */
internal val QueueItem.priority: Int get() = bandwidth
