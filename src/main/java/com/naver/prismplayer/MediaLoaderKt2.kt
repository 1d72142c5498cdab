/*
 * Adds extension functions that load media as RxJava Singles. loadDefault hands a MediaSource to
 * the app component's loader provider. loadHlsMasterPlaylist finds the auto-quality HLS stream and
 * fetches and parses its master playlist. It then rebuilds the Media with merged subtitles, the
 * raw playlist bytes stored in the manifest under the master URI, and streams matched to the
 * playlist variants. The result goes through subscribeIoObserveUiSingle.
 */
package com.naver.prismplayer

import android.net.Uri
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.naver.prismplayer.playback.Player2
import com.naver.prismplayer.playback.QualityMatcher
import com.naver.prismplayer.hls.HlsPlaylistUtils
import com.naver.prismplayer.util.UriUtils
import com.naver.prismplayer.util.subscribeIoObserveUiSingle
import com.naver.prismplayer.util.toMediaText
import io.reactivex.Single
import java.io.ByteArrayInputStream

/**
 * What loading actually does is decided by the provider that loaderProvider() returns, not here.
 */
fun MediaSource.loadDefault(param: MediaLoader2.LoadParams = MediaLoader2.LoadParams.DEFAULT): Single<Media> {
    return Player2.appComponent.loaderProvider().load(this, param)
}

fun Media.loadHlsMasterPlaylist(): Single<Media> {
    // A media with non-empty adaptiveStreams is returned as is, with no network fetch.
    if (!adaptiveStreams.isNullOrEmpty()) {
        return Single.just(this)
    }
    // Only a stream that is both auto quality and HLS counts as the master. Without one, the media
    // is returned unchanged.
    val masterStream = streams.firstOrNull {
        it.videoQuality.isAuto && it.protocolType == SourceType.HLS
    } ?: return Single.just(this)
    val masterPlaylistUri = masterStream.uri
    // The media's own secure key is passed only when it has a secure key or secure
    // parameters. Any failure yields the original media instead of an error.
    return HlsPlaylistUtils.fetchManifest(
            masterPlaylistUri,
            DefaultHlsPlaylistParserFactory().createPlaylistParser(),
            if (hasSecureKey || hasSecureParameters) mediaMeta.secureKey else null,
            manifest,
            masterStream.contentProtectionList
    ).map {
        // it.first is the parsed playlist and it.second is the raw bytes, which are stored below
        // as the manifest file content.
        it.first.let { playlist ->

            if (playlist !is HlsMasterPlaylist) {
                // A media playlist has no variants or subtitles to merge, so the media passes
                // through unchanged.
                return@map this
            }

            val builder = this.builder()
            // The existing texts come first, followed by the playlist's subtitles. If both are
            // empty, the builder keeps whatever texts it already had.
            val mediaTexts = ArrayList<MediaText>()
            this.mediaTexts?.let {
                if (it.isNotEmpty()) {
                    mediaTexts.addAll(it)
                }
            }
            playlist.subtitles?.map {
                it.toMediaText()
            }?.let {
                if (it.isNotEmpty()) {
                    mediaTexts.addAll(it)
                }
            }
            if (mediaTexts.isNotEmpty()) {
                builder.mediaTexts(mediaTexts)
            }

            val manifest = this.manifest
            val fileName = masterStream.uri.toString()
            val byteStream = ByteArrayInputStream(it.second)
            // The key is the master URI string. With no manifest, a new resource is created. An
            // existing files map has that entry replaced, and removing it first moves it to the
            // end of the insertion-ordered map. A manifest without files gets a one-entry map.
            val newResource = when {
                manifest == null -> ManifestResource(mapOf(fileName to byteStream))
                manifest.files != null  -> manifest.files!!.toMutableMap().also {
                    it.remove(fileName)
                    it[fileName] = byteStream
                }.let {
                    manifest.copy(files = it)
                }
                else -> manifest.copy(files = mapOf(fileName to byteStream))
            }

            val variantStreams = HlsPlaylistUtils.toStreams(playlist.variants, hlsOptions.language)
            // For example, one source stream and three variants give the master followed by all
            // three variant streams.
            val newStreams = if (streams.size == 1 && playlist.variants.size > 1) {
                listOf(masterStream) + variantStreams
            } else {
                // Otherwise every existing stream keeps its position. Auto streams become the
                // master, and the others are matched by bitrate and width, with values of zero or
                // less passed as null.
                val qualities = variantStreams.map { it.videoQuality }
                streams.map { mediaStream ->
                    if (mediaStream.videoQuality.isAuto) {
                        masterStream
                    } else {
                        val index = QualityMatcher.findIndex(
                            qualities,
                            mediaStream.videoQuality.bitrate.let { if(it > 0) it else null },
                            mediaStream.videoQuality.width.let { if(it > 0) it else null }
                        )
                        if(index != null) {
                            // A matched stream keeps its own URI unless that URI is Uri.EMPTY. Its
                            // label is rebuilt from the variant's width.
                            variantStreams[index].let { variant ->
                                mediaStream.copy(
                                    uri = if(mediaStream.uri == Uri.EMPTY) variant.uri else mediaStream.uri,
                                    videoQuality = mediaStream.videoQuality.copy(
                                        label = UriUtils.toLabel(variant.videoQuality.width)
                                    )
                                )
                            }
                        } else {
                            mediaStream
                        }
                    }
                }
            }

            return@map builder.streams(newStreams)
                    .manifest(newResource)
                    .build()
        }
    }.onErrorReturnItem(this).subscribeIoObserveUiSingle()
}
