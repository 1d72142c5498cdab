/*
 * Loads VOD Media by calling a play-info API: version 3 returns an MPD and other versions return a
 * PlayInfo, each then converted to Media. A source without an inKey is first passed to the
 * optional InKeyLoader and the result is loaded again; with no such loader the load fails. Each
 * network stage starts a step on PLAYBACK_START_TIME, and the matching consumer ends it on
 * success.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPD
import com.naver.prismplayer.api.playinfo.dash.loadMedia
import com.naver.prismplayer.api.requestVodPlayApi3
import com.naver.prismplayer.api.requestVodPlayInfo
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.util.PlaybackTimeline
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class VodPlayInfoLoader @JvmOverloads constructor(private val inKeyLoader: InKeyLoader? = null) : MediaLoader2 {

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        return when (source) {
            // Sources that are not VOD are not handled here.
            !is VodMediaSource -> MediaLoader2.unsupported()
            else -> {
                val inKey = source.inKey
                if (inKey == null) {
                    if (inKeyLoader == null) {
                        MediaLoader2.fail("Need `inKey`")
                    } else {
                        PlaybackTimeline.PLAYBACK_START_TIME.startStep("`inKey`")
                        // inKey 를 받아온 뒤 다시 load 함
                        inKeyLoader.load(source).flatMap {
                            PlaybackTimeline.PLAYBACK_START_TIME.endStep("`inKey`")
                            // This is a recursive call, so if the returned source still lacks an
                            // inKey, the InKeyLoader is asked again.
                            load(it, param)
                        }
                    }
                } else {
                    // The step name must match the one ended in MpdLogConsumer or
                    // PlayInfoLogConsumer so that the timeline can pair the two.
                    PlaybackTimeline.PLAYBACK_START_TIME.startStep(if (source.apiVersion == 3) "PlayInfoV3" else "PlayInfo")

                    if (source.apiVersion == 3) {
                        // The service id falls back to the app-wide one when the source has none.
                        requestVodPlayApi3(
                            videoId = source.id,
                            key = inKey,
                            sid = source.serviceId ?: AppComponent.current().serviceId,
                            apiStage = source.apiStage
                        )
                            .doOnSuccess(MpdLogConsumer)
                            .flatMap(MpdToMediaMapper)
                    } else {
                        requestVodPlayInfo(
                            videoId = source.id,
                            key = inKey,
                            sid = source.serviceId ?: AppComponent.current().serviceId,
                            apiStage = source.apiStage
                        )
                            .doOnSuccess(PlayInfoLogConsumer)
                            .flatMap(PlayInfoToMediaMapper(source))
                    }
                }
            }
        }
    }

    /**
     * Ends the PlayInfoV3 step only on success; an error leaves the step open.
     */
    private object MpdLogConsumer : Consumer<MPD> {
        override fun accept(t: MPD) {
            PlaybackTimeline.PLAYBACK_START_TIME.endStep("PlayInfoV3")
        }
    }

    private object MpdToMediaMapper : Function<MPD, Single<Media>> {
        override fun apply(t: MPD): Single<Media> {
            return t.loadMedia()
        }
    }


    private object PlayInfoLogConsumer : Consumer<PlayInfo> {
        override fun accept(t: PlayInfo) {
            PlaybackTimeline.PLAYBACK_START_TIME.endStep("PlayInfo")
        }
    }

    /**
     * Needs the source for its initial position and API stage; the cast holds because load only
     * builds this mapper for a VodMediaSource.
     */
    private class PlayInfoToMediaMapper(val source: MediaSource) : Function<PlayInfo, Single<Media>> {
        override fun apply(t: PlayInfo): Single<Media> {
            return t.loadMedia(
                source.initialPosition,
                (source as VodMediaSource).apiStage
            )
        }
    }
}
