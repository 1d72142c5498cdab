/*
 * Chooses a loader by the source's type and passes the load to it. Wrapping loaders receive this
 * dispatcher, so their inner sources are dispatched the same way. The checks run in order, so a
 * source that matches several types goes to the first match. A URL of known type is the last check
 * before the fallback.
 */
package com.naver.prismplayer

import io.reactivex.Single

open class PlayerSourceDispatcher : MediaLoader2 {
    /**
     * A new loader is created for each call.
     */
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> =
            (when {
                source is LocalSource ->
                    LocalLoader()
                source is RawSource ->
                    RawLoader()
                source is CompositeSource ->
                    CompositeLoader(this)
                source is DelegatingSource ->
                    DelegatingSourceLoader(this)
                source is UrlMediaSource ->
                    VideoSourceLoader()
                source is ClippableMediaSource ->
                    ClippingLoader(this)
                source is MappedSource ->
                    SourceMappingLoader(this)
                // Reached only when no type check matched, so the URL string alone decides the
                // loader.
                SourceType.fromString(source.url) != SourceType.UNKNOWN ->
                    UriMediaLoader()
                else ->
                    FallbackLoader()
            }).load(source, param)
}
