/*
 * Turns an AudioSource into a Media. It requests the audio manifest on the io scheduler and pairs
 * its AudioInfo with the source's initial position. When history sync applies, it fetches a
 * history position in parallel and uses it instead. MediaBuilder then builds the Media. A
 * playback-timeline step starts in MediaBuilder and is closed by LoadCompleteLogger only on
 * success. Sources that are not AudioSource get MediaLoader2.notSupported().
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.audioplatform.AudioInfo
import com.naver.prismplayer.api.audioplatform.AudioManifest
import com.naver.prismplayer.api.audioplatform.loadMedia
import com.naver.prismplayer.api.headerOf
import com.naver.prismplayer.api.io
import com.naver.prismplayer.api.requestAudioHistoryPositionMs
import com.naver.prismplayer.api.requestAudioManifest
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.ErrorType
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.util.HmacUri
import com.naver.prismplayer.util.PlaybackTimeline
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class AudioSourceLoader : MediaLoader2 {

    /**
     * Keeps the manifest's AudioInfo and replaces its position with the history position, e.g.
     * (info, 0) zipped with 42000 gives (info, 42000).
     */
    object PositionPairer : BiFunction<Pair<AudioInfo?, Long>, Long, Pair<AudioInfo?, Long>> {
        override fun apply(t1: Pair<AudioInfo?, Long>, t2: Long): Pair<AudioInfo?, Long> {
            return t1.first to t2
        }

    }

    /**
     * The AudioInfo may be null; source.initialPosition is the start position unless
     * PositionPairer later replaces it.
     */
    class ManifestInfoMapper(private val source: MediaSource) : Function<AudioManifest, Pair<AudioInfo?, Long>> {
        override fun apply(it: AudioManifest): Pair<AudioInfo?, Long> {
            return it.result to source.initialPosition
        }

    }

    object LoadCompleteLogger : Consumer<Media> {
        override fun accept(it: Media) {
            PlaybackTimeline.PLAYBACK_START_TIME.endStep("`AudioSource` to `Media`")
        }

    }

    /**
     * Throws a LOAD PrismPlayerException when the AudioInfo is null. The cast to AudioSource holds
     * because load creates this builder only after its type check.
     */
    class MediaBuilder(private val source: MediaSource, private val url: HmacUri) : Function<Pair<AudioInfo?, Long>, Media> {
        override fun apply(it: Pair<AudioInfo?, Long>): Media {
            val (manifest, initialPositionMs) = it
            // If the null check below throws, the step started here is never ended, because
            // LoadCompleteLogger runs only on success.
            PlaybackTimeline.PLAYBACK_START_TIME.startStep("`AudioSource` to `Media`")

            Logger.e(TAG, "load : manifest = $manifest initialPositionMs = $initialPositionMs")
            if (manifest == null) throw PrismPlayerException.create(ErrorType.LOAD, "AudioInfo Failed")
            return manifest.loadMedia(source as AudioSource, url, initialPositionMs)
        }

    }

    override fun load(source: MediaSource, param: MediaLoader2.LoadParams): Single<Media> {
        if (source !is AudioSource) {
            return MediaLoader2.notSupported()
        }

        val headers = headerOf(source.partnerKey)

        val endpoint = if (source.apiStage == MediaApi.ApiStage.DEVELOPMENT) {
            AUDIOINFO_DEV
        } else {
            AUDIOINFO_REAL
        }

        // Declared var so it can be swapped for the zipped stream below.
        var manifest = requestAudioManifest(source.contentsId, endpoint.uri, endpoint.key, headers = headers)
                .map(ManifestInfoMapper(source))
                .subscribeOn(Schedulers.io())

        source.playHistoryParams?.let {
            // History is consulted only when sync is requested and no positive start position was
            // given; initialPosition 5000 keeps 5000.
            if (it.startBySyncPosition && source.initialPosition <= 0) {
                val historyStream = requestAudioHistoryPositionMs(endpoint.uri, endpoint.key, it.contentsId, it.playHistoryId)
                        .subscribeOn(Schedulers.io())
                // zipWith emits only after both requests succeed and fails if either fails.
                manifest = manifest.zipWith(historyStream, PositionPairer)
            }
        }

        return manifest.map(MediaBuilder(source, endpoint))
                .io().doOnSuccess(LoadCompleteLogger)
    }

    companion object {
        private const val TAG = "AudioSourceLoader"
    }
}
