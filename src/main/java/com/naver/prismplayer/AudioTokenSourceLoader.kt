/*
 * Turns an AudioTokenSource into a Media delivered as a Single. The token is parsed into a
 * manifest, and the API stage picks the development or real audio-info endpoint. A start position
 * is then resolved, either from the server's play history or from the source's own initial
 * position, and the manifest loads the media at that position. The start-time timeline step opens
 * as soon as load is called and closes only when the Single succeeds.
 */
package com.naver.prismplayer

import com.naver.prismplayer.MediaApi.ApiStage
import com.naver.prismplayer.api.audioplatform.AudioCloud2
import com.naver.prismplayer.api.audioplatform.loadMedia
import com.naver.prismplayer.api.requestAudioHistoryPositionMs
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.playback.ErrorType
import com.naver.prismplayer.util.PlaybackTimeline
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * MediaSource 로 부터 Media 를 로드해주는 유틸리티 클래스
 */

class AudioTokenSourceLoader : MediaLoader2 {

    override fun load(
        source: MediaSource,
        param: MediaLoader2.LoadParams
    ): Single<Media> {
        if (source !is AudioTokenSource) return MediaLoader2.unsupported()

        val manifest = AudioCloud2.parseToken(source.token)
        val endpoint = if (source.apiStage == ApiStage.DEVELOPMENT) {
            AUDIOINFO_DEV
        } else {
            AUDIOINFO_REAL
        }

        val actualPositionMs: Single<Long>

        // The server is asked for the position only when history params request a synced start and
        // no positive initial position was given. For example, initialPosition 0 with
        // startBySyncPosition true queries the server on the io scheduler, while 5000 is used as
        // is.
        if(source.playHistoryParams != null && source.playHistoryParams?.startBySyncPosition == true && source.initialPosition <= 0) {
            val serverPositionFlow: Single<Long> = requestAudioHistoryPositionMs(
                endpoint.uri,
                endpoint.key,
                source.playHistoryParams!!.contentsId,
                source.playHistoryParams?.playHistoryId
            ).subscribeOn(Schedulers.io())
            actualPositionMs = serverPositionFlow
        } else {
            actualPositionMs = Single.just(source.initialPosition)
        }

        PlaybackTimeline.PLAYBACK_START_TIME.startStep("`AudioTokenSource` to `Media`")

        // A null manifest throws right here inside load, before any Single is returned.
        val mediaFlowable = if (manifest != null) {
            actualPositionMs.map { p ->
                Logger.e(TAG, "load : manifest = $manifest initialPositionMs = $p")
                // A negative position is clamped first, so -300 loads from 0.
                manifest.loadMedia(
                    source,
                    endpoint,
                    initialPositionMs = p.coerceAtLeast(0L)
                )
            }
        } else throw IllegalStateException(PrismPlayerException.create(ErrorType.LOAD, "AudioInfo Failed").toString())

        return mediaFlowable.doOnSuccess { PlaybackTimeline.PLAYBACK_START_TIME.endStep("`AudioTokenSource` to `Media`") }
    }

    companion object {
        private const val TAG = "AudioTokenSourceLoader"
    }

}
