/*
 * Wraps an already fetched PlayInfo as a MediaSource, building the uri from its master video id
 * and keeping the PlayInfo as the tag.
 */
package com.naver.prismplayer

import com.naver.prismplayer.MediaApi.ApiStage
import com.naver.prismplayer.api.playinfo.PlayInfo

/**
 * PlayInfoSourceLoader 사용을 위한 MediaSource 의 서브 클래스
 */

class PlayInfoSource @JvmOverloads constructor(
    val playInfo: PlayInfo,
    val apiStage: ApiStage = ApiStage.RELEASE,
    extras: MutableMap<String, Any> = mutableMapOf()
) : MediaSource("playinfo://${playInfo.meta?.masterVideoId}", tag = playInfo, extras = extras,
    subject = playInfo.meta?.subject) {
    /**
     * By default the extras go into a fresh map through toMutableMap, so a copy does not share its
     * map with the original.
     */
    @JvmOverloads
    fun copy(
        playInfo: PlayInfo = this.playInfo,
        apiStage: ApiStage = this.apiStage,
        extras: MutableMap<String, Any> = this.extras.toMutableMap()
    ) = PlayInfoSource(playInfo, apiStage, extras = extras)
}
