package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.playback.AutoVideoQuality
import io.reactivex.Single

class SingleMediaLoader : MediaLoader {

    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media> {
        // Any other source type yields the unsupported result instead of an exception.
        if (source !is QualityMediaSource) return MediaLoader.unsupported()

        // Quality 0 is titled "AUTO"; any other value such as 720 becomes "720P".
        val singleQualitySource = MediaStream(
            url = Uri.parse(source.url),
            quality = AutoVideoQuality(
                id = source.id,
                resolution = source.quality,
                defaultTitle = if (source.quality == 0) "AUTO" else "${source.quality}P"
            ),
            keySystemId = source.secureKey,
            protections = listOf(ContentProtection(drmType = DrmType.SECURE_VOD, keySystem = source.secureKey))
        )

        // Always marked secure. The source id also serves as the channel id.
        return Single.just(
            Media(
                streams = listOf(singleQualitySource),
                metadata = MediaMetadata(
                    id = source.id,
                    channelId = source.id,
                    title = source.title
                ),
                attributes = MediaAttributes(secure = true))
        )
    }

}
