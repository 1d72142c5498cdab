package com.naver.prismplayer

import com.naver.prismplayer.MediaApi.ApiStage
import com.naver.prismplayer.api.playinfo.PlayInfo
import io.reactivex.Single

/** A live's play-info already in hand (the live play API's answer), loaded by [LivePlayInfoLoader]. */
class LivePlayInfoMediaSource @JvmOverloads constructor(
    val playInfo: PlayInfo,
    val apiStage: ApiStage = ApiStage.RELEASE
) : MediaSource("live://${playInfo.meta?.masterVideoId}", tag = playInfo, subject = playInfo.meta?.subject)

class LivePlayInfoLoader : MediaLoader2 {
    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> =
        if (source is LivePlayInfoMediaSource) source.playInfo.loadMedia(apiStage = source.apiStage)
        else MediaLoader2.unsupported()
}
