/*
 * Wraps another loader with one LRU cache of Media, keyed by source id and shared by every
 * instance. A cache hit skips the wrapped loader. A miss is loaded with caching switched off, and
 * the result is stored once the load succeeds.
 */
package com.naver.prismplayer

import android.util.LruCache
import io.reactivex.Single
import io.reactivex.functions.Consumer

/**
 * baseLoader 에는 캐시를 끈 param 으로 요청함
 */
open class CachingMediaLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams) =
        when {
            // Callers that opt out bypass the cache both ways: nothing is read and nothing is
            // stored.
            param.cacheEnabled.not() -> baseLoader.load(source, param)
            else -> cache.get(source.id)?.let { Single.just(it) } ?: baseLoader
                .load(source, param.copy(cacheEnabled = false))
                .doOnSuccess(CachePutConsumer(source))
        }

    companion object CacheControl {

        /**
         * The default capacity is 50 entries, and setCache can swap in another cache.
         */
        private var cache: LruCache<String, Media> = LruCache(50)

        fun setCache(cache: LruCache<String, Media>) {
            CachingMediaLoader.cache = cache
        }

        fun clearCache() {
            cache.evictAll()
        }
    }

    private class CachePutConsumer(private val source: MediaSource) : Consumer<Media> {
        override fun accept(media: Media) {
            cache.put(source.id, media)
        }

    }
}
