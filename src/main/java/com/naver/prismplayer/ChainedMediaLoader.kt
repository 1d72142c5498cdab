/*
 * Picks a loader from the runtime type of the media source and falls back to the parent dispatcher
 * for types it does not match. It then pairs the loaded media with Gpop.load(), so a failure from
 * either call fails the returned Single. The API-error and ad branches hand this same instance to
 * their loaders, so they can resolve nested sources through it.
 */
package com.naver.prismplayer

import com.naver.prismplayer.ad.AdMediaSource
import com.naver.prismplayer.ad.GladTaggingLoader
import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.api.io
import io.reactivex.Single
import io.reactivex.functions.BiFunction

open class ChainedMediaLoader(private val inKeyLoader: InKeyLoader? = null) : PlayerSourceDispatcher() {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        // A new loader is built on every call, and only VOD loading receives the optional
        // inKeyLoader.
        val loader: MediaLoader2? = when (source) {
            is VodMediaSource -> VodPlayInfoLoader(inKeyLoader)
            is LiveSource -> LiveSourceLoader()
            is AudioSource -> AudioSourceLoader()
            is LivePlayInfoMediaSource -> LivePlayInfoLoader()
            is PlayInfoSource -> PlayInfoSourceLoader()
            is AudioTokenSource -> AudioTokenSourceLoader()
            is ApiErrorInfo -> PlayInfoResolvingLoader(this)
            is AdMediaSource -> GladTaggingLoader(this)
            else -> null
        }
        // A null loader means no branch matched, so PlayerSourceDispatcher's own load handles the
        // source.
        val mediaLoadSingle = loader?.load(source, param) ?: super.load(source, param)
        // the media is emitted only once Gpop has loaded; its result is ignored
        return mediaLoadSingle
            .io()
            .zipWith(Gpop.load(), BiFunction { media: Media, _: Boolean -> media }
            )
    }

}
