/*
 * Loads a live stream: for a LiveSource it requests play info using the source's ids, flags, key
 * and quality, then builds a Media for that quality and loads its HLS master playlist; any other
 * source yields the unsupported result.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.mediaOf
import com.naver.prismplayer.api.live.loadHlsMasterPlaylist
import io.reactivex.Single

class LiveSourceLoader : MediaLoader2 {
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> =
            if (source is LiveSource) {
                Live.requestPlayInfo(
                        source.id,
                        source.channelId,
                        source.liveId,
                        source.isLowLatency,
                        source.hasAds,
                        source.key,
                        source.quality,
                        source.isDrm
                ).flatMap {
                    // Runs only after the play-info request succeeds; an error from that request
                    // skips this step and goes to the subscriber.
                    loadHlsMasterPlaylist(mediaOf(it, source.id, source.quality))
                }
            } else {
                MediaLoader2.unsupported()
            }
}
