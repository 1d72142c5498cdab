package com.naver.prismplayer

import com.naver.prismplayer.MediaApi.ApiStage
import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.mediaOf
import io.reactivex.Single

/** A live's play-info already in hand (the live cloud's answer), loaded by [LivePlayInfoLoader]. */
class LivePlayInfoMediaSource @JvmOverloads constructor(
    val playInfo: Live.PlayInfo,
    val apiStage: ApiStage = ApiStage.RELEASE
) : MediaSource("live://${playInfo.meta.liveId}", tag = playInfo, subject = playInfo.serviceMeta?.subject)

class LivePlayInfoLoader : MediaLoader2 {
    /**
     * Single.fromCallable runs mediaOf only on subscription, so an exception it throws reaches the
     * subscriber as the Single's error.
     */
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> =
        if (source is LivePlayInfoMediaSource) Single.fromCallable { mediaOf(source.playInfo, apiStage = source.apiStage) }
        else MediaLoader2.unsupported()
}
