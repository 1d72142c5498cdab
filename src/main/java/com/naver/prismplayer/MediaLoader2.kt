package com.naver.prismplayer

import io.reactivex.Single

/**
 * Turns a [MediaSource] into a playable [Media]. A loader answers a source it does not handle
 * with [LoaderDefaults.unsupported], so dispatchers can pick the loader per source type.
 */
interface MediaLoader2 {

    fun load(source: MediaSource, param: LoadParams): Single<Media>

    /**
     * @property cacheEnabled whether a caching loader may answer from (and fill) its cache.
     */
    data class LoadParams @JvmOverloads constructor(val cacheEnabled: Boolean = true) {
        companion object {
            @JvmField
            val DEFAULT = LoadParams()
        }
    }

    companion object LoaderDefaults {
        @JvmStatic
        fun unsupported(): Single<Media> = Single.error(UnsupportedOperationException("Unsupported source"))

        @JvmStatic
        fun notSupported(): Single<Media> = unsupported()

        @JvmStatic
        fun error(): Single<Media> = Single.error(IllegalArgumentException("Invalid source"))

        @JvmStatic
        fun fail(message: String): Single<Media> = Single.error(IllegalStateException(message))
    }
}
