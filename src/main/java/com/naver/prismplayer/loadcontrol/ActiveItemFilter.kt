/*
 * Predicate that keeps only queue items whose isStopped flag is false.
 */
package com.naver.prismplayer.loadcontrol

import com.naver.prismplayer.player.quality.QueueItem

internal object ActiveItemFilter : (QueueItem) -> Boolean {
    override fun invoke(it: QueueItem): Boolean =
            !it.isStopped
}
