/*
 * Delegates everything to an ad composite loader, except that loadMedia, while ads are unfinished
 * and a snapshot is set, maps the loaded media through the snapshot's timing.
 */
package com.naver.prismplayer

import com.naver.prismplayer.playback.PlaybackSnapshot
import io.reactivex.Single
import io.reactivex.functions.Function

class AdSnapshotMediaLoader @JvmOverloads constructor(
    private val adCompositeMediaLoader: AdCompositeMediaLoader,
    override var snapshot: PlaybackSnapshot? = null
) : SnapshotAwareMediaLoader, AdCompositeMediaLoader by adCompositeMediaLoader {
    override fun loadMedia(): Single<Media> {
        // 광고 재생이 끝난 뒤에는 스냅샷을 적용하지 않는다
        if (adCompositeMediaLoader.adCompleted) return adCompositeMediaLoader.loadMedia()

        // The snapshot is captured when loadMedia is called, so reassigning it later does not
        // change a Single that was already returned.
        return snapshot?.let { snapshot ->
            adCompositeMediaLoader.loadMedia().map(SnapshotTimingMapper(snapshot))
        } ?: adCompositeMediaLoader.loadMedia()
    }

    private class SnapshotTimingMapper(private val snapshot: PlaybackSnapshot) : Function<Media, Media> {
        override fun apply(media: Media): Media {
            if (snapshot.endTimeMs == null) return media

            return media.adInfo?.takeUnless { it.isEmpty }?.let {
                // The rebuilt ad info keeps the id and parameters, sets the two middle fields to
                // null, and starts at 0 when the snapshot has no start time.
                val adInfo = AdInfo(
                    it.adId,
                    null,
                    null,
                    if (snapshot.hasStartTime) snapshot.startTimeMs else 0L,
                    snapshot.endTimeMs,
                    it.adParameters
                )
                media.buildUpon().adInfo(adInfo).build()
            } ?: media
        }

    }
}
