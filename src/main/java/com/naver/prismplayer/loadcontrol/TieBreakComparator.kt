/*
 * Wraps another comparator and, only when it reports a tie, orders items by descending priority.
 */
package com.naver.prismplayer.loadcontrol

import com.naver.prismplayer.player.quality.QueueItem
import java.util.Comparator

internal class TieBreakComparator(private val comparator: Comparator<QueueItem>) : Comparator<QueueItem> {
    override fun compare(o1: QueueItem, o2: QueueItem): Int {
        val compare = comparator.compare(o1, o2)
        return if (compare == 0) {
            // Arguments are swapped, so priority 3 sorts before priority 1.
            compareValues(o2.priority, o1.priority)
        } else {
            compare
        }
    }

}
