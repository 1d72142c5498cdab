package com.naver.prismplayer.playback

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStream

/**
 * Creates the stream source for [media]; a media holding more than one sub-media
 * becomes a [ConcatenatedSource] of their sources.
 */
fun createSource(
    media: Media,
    startStream: MediaStream,
    playbackParams: PlaybackParams?,
    textTrackId: String? = null,
    multiTrackId: String? = null
): MediaStreamSource {
    val medias = media.concatenatedMedias

    // The null check lets medias.size compile. A single sub-media falls to the else branch, which
    // uses media itself.
    return if (!medias.isNullOrEmpty() && medias.size > 1) {
        // Sub-sources get no textTrackId or multiTrackId.
        val sources = medias.map { element ->
            DefaultMediaStreamSource.Factory.create(element, startStream, playbackParams)
        }
        // The first sub-source answers every member of the result.
        ConcatenatedSource(sources)
    } else {
        DefaultMediaStreamSource.Factory.create(media, startStream, playbackParams, textTrackId, multiTrackId)
    }
}
