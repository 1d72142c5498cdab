/*
 * Wraps another loader for SnapshotMediaSource. It loads the snapshot's base source and then
 * rewrites the resulting Media's ad info from the snapshot.
 */
package com.naver.prismplayer

import io.reactivex.Single
import io.reactivex.functions.Function

class DelegatingSourceLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {
    class MediaAdjuster(private val source: SnapshotMediaSource) : Function<Media, Media> {
        override fun apply(t: Media): Media {
            // clearAdInfo takes precedence over any ad request in the snapshot.
            return if (source.clearAdInfo) {
                t.toBuilder().setAdInfo(null).build()
            } else if (source.snapshot?.adRequest != null) {
                // Only an unplayed ad is re-armed, with title and url cleared, the snapshot's seek
                // position or 0, and the snapshot request. A played or absent ad leaves the Media
                // unchanged.
                t.adInfo?.takeIf { !it.isPlayed }
                        ?.let {
                            val adInfo = it.copy(
                                    title = null,
                                    url = null,
                                    startPosition = if (source.snapshot.hasSeekPosition) source.snapshot.seekPosition else 0,
                                    request = source.snapshot.adRequest
                            )
                            t.toBuilder().setAdInfo(adInfo).build()
                        } ?: t
            } else t
        }

    }

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        if (source !is SnapshotMediaSource) {
            return MediaLoader2.notSupported()
        }

        return baseLoader.load(source.baseSource, param)
                .map(MediaAdjuster(source))
    }
}
