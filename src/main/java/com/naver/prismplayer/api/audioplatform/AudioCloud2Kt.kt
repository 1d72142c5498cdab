/*
 * Builds a player Media from a decoded AudioManifest and an AudioTokenSource. loadMedia forwards
 * the manifest's audio info and infra log, with the source's fields, to mediaOf. mediaOf signs the
 * stream URL with the HMAC key, derives the bitrate and its label, and maps DRM info to content
 * protections. It then assembles the stream, duration, metadata, thumbnail and analytics
 * endpoints. Every analytics endpoint is built under the base URI of hmacUri and carries its key;
 * play-history endpoints are added only when play-history params exist.
 */
package com.naver.prismplayer.api.audioplatform

import com.naver.prismplayer.AnalyticsParams
import com.naver.prismplayer.AudioTokenSource
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaApi.AnalyticsInfo
import com.naver.prismplayer.MediaApi.ApiStage
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaThumbnail
import com.naver.prismplayer.coverUrl
import com.naver.prismplayer.api.headerOf
import com.naver.prismplayer.player.quality.AutoVideoQuality
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.util.HmacUri
import com.naver.prismplayer.util.UriUtils
import com.naver.prismplayer.util.signUri

/**
 * Bitrate in kbps, used when the signed audio URL has no kbps query parameter.
 */
private const val DEFAULT_AUDIO_BITRATE = 96

/**
 * Create [Media] from audio source
 * @param source audio-source
 * @param hmacUri base URI and key used to sign the requests
 * @param initialPositionMs initial position of this [Media]
 */
@Throws(PrismPlayerException::class)
internal fun AudioManifest.loadMedia(source: AudioTokenSource, hmacUri: HmacUri,
                             initialPositionMs: Long = 0): Media {
    // The description is read from the source's extras under a fixed key; a missing entry gives
    // null, while a non-String value there would throw ClassCastException.
    return mediaOf(audioInfo, ail, source.id, source.title,
            source.extras["Source.Description"] as String?, source.coverUrl,
            source.playHistoryParams, source.analyticsParams, hmacUri,
            source.partnerKey, source.serviceId,
            initialPositionMs, source.apiStage)
}

@Throws(PrismPlayerException::class)
private fun mediaOf(
        audioInfo: AudioInfo?,
        ail: AudioInfraLog?,
        id: String,
        title: String?,
        description: String?,
        coverUrl: String?,
        playHistoryParams: AudioPlayHistoryParams?,
        audioAnalyticsParam: AnalyticsParams?,
        hmacUri: HmacUri,
        partnerKey: String,
        serviceId: Int?,
        initialPositionMs: Long,
        apiStage: ApiStage = ApiStage.RELEASE): Media {

    // Both checks fail the load with a PrismPlayerException: here when audio info is absent, and
    // on the next line when the URL is null or when parsing or signing yields null.
    audioInfo ?: throw PrismPlayerException.loadException(RuntimeException("Invalid Audio Source info"))
    val audioUri = audioInfo.url?.let { UriUtils.parse(it) }?.let { it.signUri(hmacUri.key) }
            ?: throw PrismPlayerException.loadException(RuntimeException("Invalid Audio Source info"))
    // Bitrate is read from the signed URI, e.g. kbps=128 gives 128 and an absent parameter gives
    // 96; a non-numeric value makes toInt throw NumberFormatException, which is not wrapped.
    val bitrate = audioUri.getQueryParameter("kbps")?.toInt() ?: DEFAULT_AUDIO_BITRATE
    // The label prefers the infra log's q value and otherwise falls back to the numeric bitrate as
    // text, e.g. "96".
    val bitrateLabel = ail?.q ?: bitrate.toString()
    val defaultHeader = headerOf(partnerKey)

    val contentProtections = mutableListOf<ContentProtection>()
    // DRM type names are compared case-insensitively, and only Widevine and NCG are mapped; NCG
    // also passes the license token as key request params, and any other type leaves
    // contentProtections empty.
    audioInfo.drmInfo?.let { drm ->
        val drmType = drm.drmType
        if (drmType.equals(DrmType.WIDEVINE.typeName(), true)) {
            contentProtections.add(ContentProtection(DrmType.WIDEVINE, licenseUrl = drm.licenseUrl))
        } else if (drmType.equals(DrmType.NCG.typeName(), true)) {
            contentProtections.add(ContentProtection(DrmType.NCG, licenseUrl = drm.licenseUrl,
                    keyRequestParams = drm.licenseToken))
        }
    }

    // The single stream is marked audio-only. Duration is 0 without an infra log, and serviceId
    // prefers the source value, then the log's sid, then 0. A null or empty cover URL gives a
    // thumbnail with a null URI.
    return Media.Builder().initialPosition(initialPositionMs)
            .streams(listOf(MediaStream(audioUri,
                    AutoVideoQuality(id, bitrate, bitrateLabel),
                    contentProtections = contentProtections,
                    isAudioOnly = true)))
            .duration(ail?.du ?: 0L)
            .metadata(MediaMetadata(id, title = title, description = description,
                    serviceId = (serviceId ?: ail?.sid ?: 0)))
            .thumbnail(MediaThumbnail(coverUrl.takeIf { !it.isNullOrEmpty() }?.let(UriUtils::parse)))
            .api(MediaApi(
                    apiStage = apiStage,
                    analyticsInfo = mutableMapOf<String, AnalyticsInfo>().apply {
                        // Appends the path, already encoded, onto the base URI; each entry carries
                        // the analytics headers, the HMAC key and the partner-key request header.
                        // For example, audioplogapiapp/pc yields the base URI plus
                        // /audioplogapiapp/pc.
                        fun mediaApiDetailOf(path: String) = AnalyticsInfo(
                                hmacUri.uri.buildUpon().appendEncodedPath(path).build(),
                                headers = audioAnalyticsParam?.headers,
                                hmac = hmacUri.key,
                                requestHeaders = defaultHeader
                        )
                        // The play count, play time and event endpoints are registered on every
                        // call, under these fixed keys.
                        put("AudioMediaApi@PlayCount", mediaApiDetailOf("audioplogapiapp/pc"))
                        put("AudioMediaApi@PlayTime", mediaApiDetailOf("audioplogapiapp/quality.html"))
                        put("AudioMediaApi@Event", mediaApiDetailOf("audioplogapiapp/playlog"))

                        /**
                         * Add Play-History analytics api
                         */
                        if (playHistoryParams != null) {
                            // PlayHistory.Record
                            hmacUri.uri.buildUpon()
                                    .appendEncodedPath("audiopPlayHistory/users/me/logs/play-history")
                                    .also { b -> UriUtils.appendParam(b, "record", "") }
                                    .also { b ->
                                        if (!playHistoryParams.playHistoryId.isNullOrEmpty()) {
                                            // The playHistoryId query is added only when the id is
                                            // non-empty. The record and position entries differ
                                            // only in the record or position parameter, and
                                            // neither sets the partner request header.
                                            b.appendQueryParameter("playHistoryId", playHistoryParams.playHistoryId)
                                        }
                                    }
                                    .build().also { uri ->
                                        put("AudioMediaApi@PlayHistoryRecord", AnalyticsInfo(
                                                uri,
                                                headers = playHistoryParams.toRecordBodyMap(),
                                                hmac = hmacUri.key
                                        ))
                                    }

                            // PlayHistory.Position
                            hmacUri.uri.buildUpon()
                                    .appendEncodedPath("audiopPlayHistory/users/me/logs/play-history")
                                    .also { b -> UriUtils.appendParam(b, "position", "") }
                                    .also { b ->
                                        if (!playHistoryParams.playHistoryId.isNullOrEmpty()) {
                                            b.appendQueryParameter("playHistoryId", playHistoryParams.playHistoryId)
                                        }
                                    }
                                    .build().also { uri ->
                                        put("AudioMediaApi@PlayHistoryPosition", AnalyticsInfo(
                                                uri,
                                                headers = playHistoryParams.toRecordBodyMap(),
                                                hmac = hmacUri.key
                                        ))
                                    }
                        }
                    }))
            .build()
}
