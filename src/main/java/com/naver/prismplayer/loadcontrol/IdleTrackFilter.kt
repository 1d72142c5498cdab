/*
 * Accepts a track only if CacheEntry.of its id reports status -2.
 */
package com.naver.prismplayer.loadcontrol

import com.naver.prismplayer.player.quality.Track

internal object IdleTrackFilter : (Track) -> Boolean {
    override fun invoke(track: Track): Boolean = CacheEntry.of(track.id).run {
        status == -2
    }
}
