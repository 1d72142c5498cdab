/*
 * Orders queue items by descending rank, so rank 5 sorts before rank 2.
 */
package com.naver.prismplayer.loadcontrol

import com.naver.prismplayer.player.quality.QueueItem
import java.util.Comparator

internal class RankDescComparator : Comparator<QueueItem> {
    override fun compare(o1: QueueItem, o2: QueueItem): Int {
        return compareValues(o2.rank, o1.rank)
    }
}
