/*
 * Loads a clippable source through the wrapped loader and attaches a clip range to the media it
 * returns. Other source types come back as unsupported, and live media or a range that ends before
 * it starts fails with a DEV error.
 */
package com.naver.prismplayer

import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.playback.ErrorType
import io.reactivex.Single

/**
 * MediaSource를 Loading 시 재생 구간에 대한 정보가 입력된 경우, 클리핑 구간에 대한 정보를 추가해 반환하는 [MediaLoader2]
 */
class ClippingLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        if (source !is ClippableMediaSource) {
            return MediaLoader2.unsupported()
        }
        return baseLoader.load(source.mediaSource, param)
                .map { media ->
                    if (media.isLive) {
                        throw PrismPlayerException.create(ErrorType.DEV, "Live media cannot be clipped")
                    }

                    // A negative start is clamped to 0 before it is compared with the end or
                    // stored in the clip.
                    val start = source.startPosition.coerceAtLeast(0L)
                    val end = source.endPosition
                    // Long.MIN_VALUE means there is no end bound, so it skips this check. For
                    // example, start 5000 with end 3000 throws.
                    if (end != Long.MIN_VALUE && end <= start) {
                        throw PrismPlayerException.create(ErrorType.DEV, "Clip ends before it starts")
                    }

                    // The media is left unclipped unless a bound is set, for example start 0 with
                    // end Long.MIN_VALUE. An end past a known duration becomes open-ended:
                    // duration 60000 with end 90000 gives endPosition Long.MIN_VALUE.
                    if (start > 0L || end > 0L) {
                        media.toBuilder()
                                .clip(MediaClip(
                                        startPosition = start,
                                        endPosition = if (media.duration > 0L && end > media.duration)
                                            Long.MIN_VALUE
                                        else
                                            end
                                ))
                                .build()
                    } else {
                        media
                    }
                }
    }
}
