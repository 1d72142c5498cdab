package com.naver.prismplayer

import com.naver.prismplayer.api.io
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.toMedia
import com.naver.prismplayer.api.vodPlayInfoUriOf
import io.reactivex.Single

/**
 * A loader bound to its content (a play-info list, other loaders ...): [load] gives the Media
 * without a source. [MediaLoaderSourceAdapter] makes one a [MediaLoader2].
 */
interface MediaLoader {
    fun load(): Single<Media>
}

fun PlayInfo.loadMedia(
    initialPositionMs: Long = 0L,
    apiStage: MediaApi.ApiStage = MediaApi.ApiStage.RELEASE
): Single<Media> {
    // Media is built only after the key fetch succeeds.
    return Single.just(this)
        .flatMap(SecureKeyFetcher)
        .flatMap {
            // An empty key means no secure key, so toMedia receives null.
            Single.just(
                toMedia(
                    it.ifEmpty { null },
                    vodPlayInfoUriOf(apiStage).uri.toString()
                ).buildUpon()
                    .initialPosition(initialPositionMs).build()
            )
        }
        .io()
        .doOnSuccess(MediaLogger)
}
