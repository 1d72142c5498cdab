/*
 * Wraps another MediaLoader2. For a GladMediaSource it loads the wrapped source from next() and
 * attaches GLAD ad info to the Media it gets back. Any other source goes straight to the base
 * loader. When GLAD is unavailable, the unwrapped source still loads, but without ad info.
 */
package com.naver.prismplayer.ad

import com.naver.prismplayer.AdInfo
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.analytics.durationMs
import com.naver.prismplayer.mediaMeta
import com.naver.prismplayer.ad.ui.AdRequestInfo
import com.naver.prismplayer.playback.Player2
import io.reactivex.Single

class GladTaggingLoader(
        val baseLoader: MediaLoader2
) : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        return when {
            source is GladMediaSource -> {
                if (isGladAvailable().not()) {
                    // The GladMediaSource wrapper is still stripped here, so the base loader never
                    // sees it, but no AdInfo is added.
                    baseLoader.load(source.next(), param)
                } else {
                    // The ad callback is read from the source before loading and is passed on
                    // unchanged as AdInfo.extra.
                    val callback = source.adCallback
                    // The request extras are built inside map because they need the loaded media's
                    // metadata. "pt" is "-1" for live media. Otherwise it is the duration in
                    // seconds as a float string, so a durationMs of 90500 gives "90.5". "pid" is
                    // read from the current app component when the media arrives, not when load is
                    // called.
                    baseLoader.load(source.next(), param).map { media ->
                        media.newBuilder()
                                .adInfo(
                                        AdInfo(
                                                type = "GLAD",
                                                adRequestInfo = AdRequestInfo(
                                                        extra = mapOf(
                                                                "tid" to (media.mediaMeta.tid),
                                                                "vid" to (media.mediaMeta.id),
                                                                "pt" to if (media.isLive) {
                                                                    "-1"
                                                                } else {
                                                                    (media.durationMs / 1000f).toString()
                                                                },
                                                                "pid" to Player2.AppComponent.current().pid,
                                                                "lo" to "Y",
                                                                "sid" to media.mediaMeta.serviceId.toString(),
                                                                "pcmo" to "mo"
                                                        )
                                                ),
                                                extra = callback
                                        )
                                )
                                .build()
                    }
                }
            }
            else -> baseLoader.load(source, param)
        }
    }

}
