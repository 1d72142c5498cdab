/*
 * Builds a playable audio-only Media from an AudioInfo response, an AudioSource and an HmacUri.
 * loadMedia copies the source's fields into mediaOf, which picks and signs the stream URIs with
 * hmacUri.key, reads the bitrate from the chosen stream, and fills in duration, metadata and
 * thumbnail. It then registers analytics endpoints under hmacUri.uri, adds two play-history
 * endpoints when play-history params are given, and finally adds any backup stream before
 * building.
 */
package com.naver.prismplayer.api.audioplatform

import android.net.Uri
import com.naver.prismplayer.AnalyticsParams
import com.naver.prismplayer.AudioSource
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaApi.AnalyticsInfo
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaThumbnail
import com.naver.prismplayer.coverUrl
import com.naver.prismplayer.api.headerOf
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.player.quality.AutoVideoQuality
import com.naver.prismplayer.util.HmacUri
import com.naver.prismplayer.util.appendParam
import com.naver.prismplayer.util.parseUri
import com.naver.prismplayer.util.signUri

/**
 * Bitrate in kbps used when the chosen stream URI has no "kbps" query parameter.
 */
private const val DEFAULT_AUDIO_BITRATE = 96

/**
 * [source]와 서명코드[hmacUri]로 [Media]를 취득한다.
 */
internal fun AudioInfo.loadMedia(
    source: AudioSource,
    hmacUri: HmacUri,
    initialPositionMs: Long = 0
): Media = mediaOf(
    audioInfo = this,
    id = source.contentsId,
    title = source.title,
    description = source.extras["Source.Description"] as String?,
    coverUrl = source.coverUrl,
    playHistoryParams = source.playHistoryParams,
    audioAnalyticsParam = source.analyticsParams,
    hmacUri = hmacUri,
    serviceId = source.serviceId,
    partnerKey = source.partnerKey,
    initialPositionMs = initialPositionMs,
    apiStage = source.apiStage
)

/**
 * Throws a PrismPlayerException load error when the AudioInfo has neither an HLS nor a progressive
 * URL.
 */
private fun mediaOf(
    audioInfo: AudioInfo,
    id: String,
    title: String?,
    description: String?,
    coverUrl: String?,
    playHistoryParams: AudioPlayHistoryParams?,
    audioAnalyticsParam: AnalyticsParams?,
    hmacUri: HmacUri,
    serviceId: Int?,
    partnerKey: String,
    initialPositionMs: Long,
    apiStage: MediaApi.ApiStage = MediaApi.ApiStage.RELEASE
): Media {
    //reserved streams
    val stream: Uri
    val backupUri: Uri?
    when {
        // HLS is preferred. The progressive URL becomes a backup only in this branch. For example,
        // if both are present, the signed HLS URI is the stream and the signed progressive URI is
        // the backup.
        audioInfo.hlsManifest?.url != null -> {
            backupUri = audioInfo.progressive?.url?.let { parseUri(it).signUri(hmacUri.key) }
            stream = parseUri(audioInfo.hlsManifest.url).signUri(hmacUri.key)
        }
        // Reached only without an HLS URL, so the progressive URI is the only stream and there is
        // no backup.
        audioInfo.progressive?.url != null -> {
            stream = parseUri(audioInfo.progressive.url).signUri(hmacUri.key)
            backupUri = null
        }
        else -> throw PrismPlayerException.loadException(RuntimeException("Invalid Audio Source info"))
    }

    //media stream
    val bitrate = stream.getQueryParameter("kbps")?.toInt() ?: DEFAULT_AUDIO_BITRATE
    // The quality label falls back to the bitrate text. For example, with no ail.q and kbps=128 it
    // becomes "128".
    val q = audioInfo.ail.q ?: bitrate.toString()
    val builder = Media.Builder()
        .streams(
            listOf(
                MediaStream(
                    uri = stream,
                    videoQuality = AutoVideoQuality(id, 0, q, bitrate.toDouble()),
                    isAudioOnly = true
                )
            )
        )
        .initialPosition(initialPositionMs)
        .duration(audioInfo.ail.du ?: 0L)
        .metadata(
            MediaMetadata(
                contentsId = id,
                title = title,
                description = description,
                serviceId = serviceId ?: audioInfo.ail.sid
            )
        )
        .thumbnail(MediaThumbnail(if (!coverUrl.isNullOrEmpty()) parseUri(coverUrl) else null))

    //reserved analytics-api
    val defaultHeader = headerOf(partnerKey)

    // Each analytics endpoint is hmacUri.uri with the given path appended. It carries the source's
    // analytics headers, the HMAC key, and the partner-key header as request headers.
    fun mediaApiDetailOf(path: String) = AnalyticsInfo(
        uri = hmacUri.uri.buildUpon().appendEncodedPath(path).build(),
        headers = audioAnalyticsParam?.headers,
        hmac = hmacUri.key,
        requestHeaders = defaultHeader
    )

    // Kept mutable so the play-history entries below can be added to the same map.
    val analyticsInfo = mutableMapOf(
        "AudioMediaApi@PlayCount" to mediaApiDetailOf(path = "audioplogapiapp/pc"),
        "AudioMediaApi@PlayTime" to mediaApiDetailOf(path = "audioplogapiapp/quality.html"),
        "AudioMediaApi@Event" to mediaApiDetailOf(path = "audioplogapiapp/playlog")
    )

    // Play history
    playHistoryParams?.run {
        // Unlike the endpoints above, this one has no request headers. Its headers hold the
        // contentsId, platform, recently-played flag and optional groupId from toRecordBodyMap.
        analyticsInfo["AudioMediaApi@PlayHistoryRecord"] = AnalyticsInfo(
            uri = hmacUri.uri.buildUpon().appendEncodedPath("audiopPlayHistory/users/me/logs/play-history").apply {
                appendParam("record", "")
                // The playHistoryId parameter is added only when it is non-null and non-empty.
                if (!playHistoryId.isNullOrEmpty()) {
                    appendQueryParameter("playHistoryId", playHistoryId)
                }
            }.build(),
            headers = toRecordBodyMap(),
            hmac = hmacUri.key
        )

        // Uses the same path, body map and optional playHistoryId as the record endpoint and
        // differs only in the "position" parameter.
        analyticsInfo["AudioMediaApi@PlayHistoryPosition"] = AnalyticsInfo(
            uri = hmacUri.uri.buildUpon().appendEncodedPath("audiopPlayHistory/users/me/logs/play-history").apply {
                appendParam("position", "")
                if (!playHistoryId.isNullOrEmpty()) {
                    appendQueryParameter("playHistoryId", playHistoryId)
                }
            }.build(),
            headers = toRecordBodyMap(),
            hmac = hmacUri.key
        )
    }

    builder.api(
        MediaApi(
            apiStage = apiStage,
            analyticsInfo = analyticsInfo
        )
    )

    //backup-uri
    if (backupUri != null) {
        // The backup stream reuses the primary's quality label and bitrate, which were read from
        // the primary URI's "kbps" parameter rather than from the backup URI.
        builder.addStreams(
            listOf(
                MediaStream(
                    backupUri,
                    videoQuality = AutoVideoQuality(id, 0, q, bitrate.toDouble()),
                    isAudioOnly = true
                )
            )
        )
    }
    return builder.build()
}
