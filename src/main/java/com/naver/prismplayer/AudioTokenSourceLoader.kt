package com.naver.prismplayer

import com.naver.prismplayer.ApiConfig.ApiStage
import com.naver.prismplayer.api.audioplatform.AudioCloud2
import com.naver.prismplayer.api.audioplatform.loadMedia
import com.naver.prismplayer.api.requestAudioHistoryPositionMs
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.util.PlaybackTimeline

/**
 * MediaSource 로 부터 Media 를 로드해주는 유틸리티 클래스
 */

class AudioTokenSourceLoader : MediaLoader2 {

    override fun load(
        source: MediaSource,
        param: MediaLoader2.LoadParams
    ): k.a.k0<Media> {
        // Any other source type returns MediaLoader2.unsupported() instead of throwing.
        if (source !is AudioTokenSource) return MediaLoader2.unsupported()

        val manifest = AudioCloud2.parseToken(source.token)
        // Only DEVELOPMENT uses devEndpoint; every other stage uses prodEndpoint.
        val endpoint = if (source.apiStage == ApiStage.DEVELOPMENT) {
            devEndpoint
        } else {
            prodEndpoint
        }

        val actualPositionMs: k.a.k0<Long>

        // The saved server position is asked for only when sync start is requested and no start
        // position was given (initialPosition zero or less); a positive initialPosition always
        // wins.
        if(source.playHistoryParams != null && source.playHistoryParams?.startBySyncPosition == true && source.initialPosition <= 0) {
            val serverPositionFlow: k.a.k0<Long> = requestAudioHistoryPositionMs(
                endpoint.uri,
                endpoint.key,
                source.playHistoryParams!!.contentsId,
                source.playHistoryParams?.playHistoryId
            ).d1(k.a.e1.b.d())
            actualPositionMs = serverPositionFlow
        } else {
            actualPositionMs = k.a.k0.r0(source.initialPosition)
        }

        PlaybackTimeline.getInstance().mark("`AudioTokenSource` to `Media`")

        // A token that fails to parse throws right here when load is called, not through the
        // returned value.
        val mediaFlowable = if (manifest != null) {
            actualPositionMs.t0 { p ->
                Logger.e(TAG, "load : manifest = $manifest initialPositionMs = $p")
                loadMedia(
                    manifest,
                    source,
                    endpoint,
                    initialPositionMs = p.coerceAtLeast(0L)
                )
            }
        } else throw IllegalStateException(PrismPlayerException.factory.create("AudioInfo Failed").toString())

        return mediaFlowable
    }

    companion object {
        private const val TAG = "AudioTokenSourceLoader"
    }

}
