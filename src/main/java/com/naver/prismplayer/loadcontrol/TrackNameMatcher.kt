/*
 * Matches a track when its cache entry's name or the track's own id equals the given name.
 */
package com.naver.prismplayer.loadcontrol

import com.naver.prismplayer.player.quality.Track

internal class TrackNameMatcher(private val name: String) : (Track) -> Boolean {
    override fun invoke(track: Track): Boolean = CacheEntry.of(track.id).run {
        this.name == this@TrackNameMatcher.name || track.id == this@TrackNameMatcher.name
    }
}
