/*
 * Wraps another MediaLoader2 so that each Media it loads is then passed through
 * loadHlsMasterPlaylist. The chain is finished by subscribeIoObserveUiSingle.
 */
package com.naver.prismplayer

import com.naver.prismplayer.util.subscribeIoObserveUiSingle
import io.reactivex.Single

/**
 * HLS Master Playlist Media Loader.
 *
 */
class MasterPlaylistLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        val single = baseLoader.load(source, param)
            .flatMap { it.loadHlsMasterPlaylist() }
        return single.subscribeIoObserveUiSingle()
    }
}
