package com.naver.prismplayer

import io.reactivex.Single

/** A [Media] built by the app itself; [RawLoader] hands it to the player as it is. */
class RawSource(val media: Media) : MediaSource(media.metadata.id ?: "raw", tag = media)

class RawLoader : MediaLoader2 {
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> =
        if (source is RawSource) Single.just(source.media) else MediaLoader2.unsupported()
}
