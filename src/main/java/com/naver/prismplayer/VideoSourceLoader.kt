/*
 * Builds a Media from a UrlMediaSource without any network call. It holds a single auto-quality
 * stream for the url along with metadata, thumbnail, start position and live flag, and emits it at
 * once through Single.just.
 */
package com.naver.prismplayer

import io.reactivex.Single

import android.net.Uri
import com.naver.prismplayer.player.quality.AutoVideoQuality

internal class VideoSourceLoader : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        if (source !is UrlMediaSource) {
            return MediaLoader2.unsupported()
        }
        val uri = Uri.parse(source.url)
        val seekTime = source.initialPosition
        // A resolution of 0 labels the quality "AUTO"; otherwise 720, for example, becomes "720p".
        val autoStream = MediaStream(
            uri = uri,
            videoQuality = AutoVideoQuality(
                "video_auto",
                source.resolution,
                if (source.resolution == 0) {
                    "AUTO"
                } else {
                    "${source.resolution}p"
                }
            ),
            contentProtections = source.contentProtection?.let { listOf(it) },
            isLowLatency = source.lowLatency,
            isAudioOnly = source.audioOnly
        )
        // The title fills both title and subject, and the source's subject goes into series. The
        // description is read from the "Source.Description" extra, which must be a String or
        // absent. An empty cover url leaves the default thumbnail null.
        val media = Media(
            streams = listOf(autoStream),
            dimension = source.dimension,
            metadata = MediaMetadata(
                title = source.title,
                subject = source.title,
                description = source.extras["Source.Description"] as String?,
                series = source.subject
            ),
            thumbnail = MediaThumbnail(defaultThumbnail = source.coverUrl?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }),
            initialPosition = seekTime,
            isLive = source.isLive
        )
        return Single.just(media)

    }
}
