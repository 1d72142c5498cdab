/*
 * Turns a QualityMediaSource into a secure Media with one stream, wrapped in an already-completed
 * Single. Every other source type is reported as unsupported.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.AutoVideoQuality
import io.reactivex.Single

class SingleMediaLoader : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        if (source !is QualityMediaSource) return MediaLoader2.unsupported()

        // A quality of 0 is labelled "AUTO", and any other value gets a P suffix, so 720 becomes
        // "720P". The secure key also serves as the key system of a SECURE_VOD protection.
        val singleQualitySource = MediaStream(
            uri = Uri.parse(source.url),
            videoQuality = AutoVideoQuality(
                id = source.id,
                resolution = source.quality,
                displayName = if (source.quality == 0) "AUTO" else "${source.quality}P"
            ),
            secureKey = source.secureKey,
            contentProtections = listOf(ContentProtection(drmType = DrmType.SECURE_VOD, keySystem = source.secureKey))
        )

        // The source id fills both the id and the channelId of the metadata.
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
