package com.naver.prismplayer

import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPD
import com.naver.prismplayer.api.playinfo.dash.MPDUtil
import com.naver.prismplayer.api.requestVodPlayApi3
import com.naver.prismplayer.api.requestVodPlayInfo
import com.naver.prismplayer.util.PlaybackTimeline
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class VodPlayInfoLoader @JvmOverloads constructor(private val inKeyLoader: InKeyLoader? = null) : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        return when (source) {
            // Only VOD sources are handled; anything else is unsupported.
            !is VodMediaSource -> MediaLoader2.LoaderDefaults.unsupported()
            else -> {
                val inKey = source.inKey
                if (inKey == null) {
                    if (inKeyLoader == null) {
                        MediaLoader2.LoaderDefaults.fail("Need `inKey`")
                    } else {
                        PlaybackTimeline.TracerHolder.instance.startStep("`inKey`")
                        // inKey 를 받아온 뒤 다시 load 함
                        inKeyLoader.load(source).flatMap {
                            // The step ends only on success; a failed inKey request leaves it
                            // open.
                            PlaybackTimeline.TracerHolder.instance.endStep("`inKey`")
                            load(it, param)
                        }
                    }
                } else {
                    PlaybackTimeline.TracerHolder.instance.startStep("PlayInfoV3")

                    // Version 3 gets an MPD; any other version uses the PlayInfo request.
                    if (source.apiVersion == 3) {
                        requestVodPlayApi3(
                            videoId = source.id,
                            inKey = inKey,
                            apiBase = source.apiType,
                            clientId = source.clientId,
                            deviceId = source.deviceId,
                            language = source.language,
                            secure = source.secure,
                            extra = source.extra,
                            stage = source.apiStage
                        )
                            .doOnSuccess(MpdLogConsumer)
                            .flatMap(MpdToMediaMapper)
                    } else {
                        requestVodPlayInfo(
                            videoId = source.id,
                            inKey = inKey,
                            apiBase = source.apiType,
                            clientId = source.clientId,
                            deviceId = source.deviceId,
                            language = source.language,
                            secure = source.secure,
                            extra = source.extra,
                            stage = source.apiStage
                        )
                            .doOnSuccess(PlayInfoLogConsumer)
                            .flatMap(PlayInfoToMediaMapper(source))
                    }
                }
            }
        }
    }

    private object MpdLogConsumer : Consumer<MPD> {
        override fun accept(t: MPD) {
            PlaybackTimeline.TracerHolder.instance.endStep("PlayInfoV3")
        }
    }

    private object MpdToMediaMapper : Function<MPD, Single<Media>> {
        override fun apply(t: MPD): Single<Media> {
            return MPDUtil.loadMedia(t)
        }
    }


    private object PlayInfoLogConsumer : Consumer<PlayInfo> {
        override fun accept(t: PlayInfo) {
            PlaybackTimeline.TracerHolder.instance.endStep("PlayInfo")
        }
    }

    /**
     * The cast holds because this mapper is only built from the VodMediaSource branch.
     */
    private class PlayInfoToMediaMapper(val source: MediaSource) : Function<PlayInfo, Single<Media>> {
        override fun apply(t: PlayInfo): Single<Media> {
            return t.loadMedia(
                source.getInitialPosition(),
                (source as VodMediaSource).apiStage
            )
        }
    }
}
