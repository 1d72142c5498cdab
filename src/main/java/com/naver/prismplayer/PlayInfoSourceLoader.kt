/*
 * Turns only a PlayInfoSource into Media, passing along the source's API stage; any other source
 * gets unsupported.
 */
package com.naver.prismplayer

import io.reactivex.Single

internal class PlayInfoSourceLoader : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        if (source !is PlayInfoSource) {
            return MediaLoader2.unsupported()
        }
        return source.playInfo.loadMedia(apiStage = source.apiStage)
    }
}
