/*
 * True for entries with a matching id whose status is not -1.
 */
package com.naver.prismplayer.loadcontrol

internal class IdStatusMatcher(private val id: Int) : (CacheEntry) -> Boolean {
    override fun invoke(it: CacheEntry): Boolean =
            it.id == this.id && it.status != -1
}
