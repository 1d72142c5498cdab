/*
 * Builds a one-stream Media straight from a source's URL, with no network request. It rejects URLs
 * whose type SourceType does not recognise.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.AutoVideoQuality
import io.reactivex.Single

class UriMediaLoader : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> =
        if (SourceType.fromString(source.url) == SourceType.UNKNOWN) {
            MediaLoader2.LoaderDefaults.unsupported()
        } else {
            val url = source.url
            val parsedUri = Uri.parse(url)

            val streamList = listOf(
                MediaStream(
                    parsedUri,
                    AutoVideoQuality(source.id, 0, "AUTO")
                )
            )
            val metadata = MediaMetadata(
                id = source.id,
                title = source.title ?: parsedUri.lastPathSegment
            )
            val media = Media(streamList, metadata = metadata)
            Single.just(media)
        }
}
