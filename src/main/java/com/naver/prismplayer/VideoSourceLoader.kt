package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.AutoVideoQuality

/**
 * Builds Media straight from a UrlMediaSource, with one stream and no request.
 */
internal class VideoSourceLoader : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): k.a.k0<Media> {
        if (source !is UrlMediaSource) {
            return MediaLoader2.unsupported()
        }
        val uri = Uri.parse(source.uri)
        val seekTime = source.initialPosition
        // Resolution 0 labels the stream "AUTO"; otherwise 720 gives "720p".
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
            isLowLatency = source.isLowLatency,
            isAudioOnly = source.isAudioOnly
        )
        // The title fills both title and subject; source.subject goes to series. An empty cover
        // URL means no thumbnail.
        val media = Media(
            streams = listOf(autoStream),
            dimension = source.dimension,
            metadata = MediaMetadata2(
                title = source.title,
                subject = source.title,
                description = source.extras["Source.Description"] as String?,
                series = source.subject
            ),
            thumbnail = MediaThumbnail(thumbnailPath = source.coverUrl?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }),
            startPosition = seekTime,
            isLive = source.isLive
        )
        return k.a.k0.r0(media)

    }
}
