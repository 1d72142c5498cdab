package com.naver.prismplayer

import io.reactivex.Single

/**
 * Adapter for media loaders which is a type of MediaLoader2.
 *
 * @see MediaLoader2
 */
class MediaLoaderSourceAdapter(private val mediaLoader: MediaLoader) : MediaLoader2 {
    /**
     * The source and params are ignored. Every call delegates to the wrapped loader.
     */
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        return mediaLoader.load()
    }
}
