package com.naver.prismplayer

import com.naver.prismplayer.playback.Player2


/**
 * How a player is set up for each media: the loader it loads a source with, what it attaches
 * once the media is loaded, and what it detaches on release.
 */
interface PlaybackHooks {
    fun createLoader(player: Player2, mediaSource: MediaSource): MediaLoader2?

    fun setupPlayer(player: Player2, mediaItem: Media)

    fun release(player: Player2)
}
