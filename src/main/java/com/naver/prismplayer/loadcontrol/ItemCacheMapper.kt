/*
 * Maps each queue item to a cache entry through CacheEntry.of its id.
 */
package com.naver.prismplayer.loadcontrol

import com.naver.prismplayer.player.quality.QueueItem

internal object ItemCacheMapper : (QueueItem) -> CacheEntry {
    override fun invoke(item: QueueItem): CacheEntry =
            CacheEntry.of(item.id)
}
