package com.naver.prismplayer.loadcontrol

/**
 * Exposes a cache entry's status field as a plain function value.
 */
internal object StatusMapper : (CacheEntry) -> Int {
    override fun invoke(it: CacheEntry): Int = it.status
}
