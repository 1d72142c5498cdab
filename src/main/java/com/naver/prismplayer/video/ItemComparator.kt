/*
 * Comparator that orders sprites purely by delegating to each Sprite's compareOrder.
 */
package com.naver.prismplayer.video

internal object ItemComparator : Comparator<GlVideoRenderer.Sprite> {
    override fun compare(item1: GlVideoRenderer.Sprite, item2: GlVideoRenderer.Sprite): Int {
        return item1.compareOrder(item2)
    }
}
