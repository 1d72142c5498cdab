/*
 * Turns a parsed PlayInfo response into the player's Media model. toMedia gathers the analytics
 * endpoints, QoE policy, metadata, caption tracks, seek-thumbnail sprite and ad info, then builds
 * streams by one of two paths. When `streams` is present, each stream yields an AUTO entry
 * followed by its fixed-resolution entries, and an HLS manifest parameter is derived from that
 * finished list. When `streams` is absent, fixed streams come from `videos` alone. Fixed streams
 * are sorted by height and then bitrate, and duplicate resolutions get "+" suffixes; dimension and
 * loudness settings are derived separately and attached at the end.
 */
package com.naver.prismplayer.api.playinfo

import android.net.Uri
import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.naver.prismplayer.AdInfo
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.ManifestType
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaManifest
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MediaThumbnail
import com.naver.prismplayer.PlaybackSession
import com.naver.prismplayer.ProjectionType
import com.naver.prismplayer.StereoMode
import com.naver.prismplayer.analytics.qoe.Policy
import com.naver.prismplayer.analytics.qoe.Tracking
import com.naver.prismplayer.api.API_GSON
import com.naver.prismplayer.hls.segment.HlsManifestParam
import com.naver.prismplayer.hls.segment.HlsMediaPlaylist
import com.naver.prismplayer.hls.segment.HlsSegmentMeta
import com.naver.prismplayer.hls.segment.HlsSegmentType
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.AppComponent
import com.naver.prismplayer.audio.effect.AudioNormalizeParams
import com.naver.prismplayer.player.cache.uriDataKeyGenerator
import com.naver.prismplayer.player.quality.AutoVideoQuality
import com.naver.prismplayer.tracking.model.TrackingEvent
import com.naver.prismplayer.tracking.model.TrackingUnit
import com.naver.prismplayer.util.suffix
import com.naver.prismplayer.util.isDrmSource
import com.naver.prismplayer.util.payloadId
import com.naver.prismplayer.util.parseTime
import com.naver.prismplayer.util.resolveResolution
import com.naver.prismplayer.util.toUri
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val TAG = "PlayInfo"

private const val DEFAULT_360_DEGREE_DIMENSION_STRING = "360"

/**
 * Keys looked up in the name-keyed map that toMedia builds from meta.apiList; entries under any
 * other name are never placed into MediaApi.
 */
private const val API_PLAYCOUNT = "count"
private const val API_PLAYTIME = "playTime"
private const val API_WAITING = "waiting"
private const val API_WATCHING = "watching"
private const val API_PLAYQUAILTY = "playQuality"
private const val API_SHARE = "share"

/**
 * AudioNormalizeParam 생성
 */
internal fun createAudioNormalizeParam(feature: ExternalFeature?): AudioNormalizeParams? {
    // A missing or disabled feature yields null, and the PlayInfo overload further down turns that
    // null into a default AudioNormalizeParams.
    if (feature == null || !feature.enable) {
        return null
    }

    val childRawData = feature.data?.let {
        try {
            // The encoding is compared to "base64" ignoring case; any other value, including null,
            // decodes with the URL-safe alphabet. A decode failure is logged and gives null
            // instead of throwing, which makes a "gaudio" mode fall back to CLIENT below.
            if (feature.contentEncoding.equals("base64", true)) {
                Base64.decode(it, Base64.DEFAULT)
            } else {
                Base64.decode(it, Base64.URL_SAFE)
            }
        } catch (e: Exception) {
            Logger.w("Loudness", "Loudness Metadata Error", e)
            null
        }
    }
    // The mode is lowercased with Locale.US, so "GAudio" also matches. "gaudio" with decoded data
    // gives STRICT and without data gives CLIENT. An unknown or null mode gives NONE, but a params
    // object is still returned.
    val contentKind = when (feature.properties?.mode?.lowercase(Locale.US)) {
        "gaudio" -> if (childRawData != null) {
            AudioNormalizeParams.ContentKind.STRICT
        } else {
            AudioNormalizeParams.ContentKind.CLIENT
        }
        "transparent" -> AudioNormalizeParams.ContentKind.TRANSPARENT
        else -> AudioNormalizeParams.ContentKind.NONE
    }
    // The target loudness falls back to -16f when properties or the value itself are absent.
    return AudioNormalizeParams(
        contentKind = contentKind,
        targetLoudness = feature.properties?.targetLoudness ?: -16f,
        loudnessChildRawData = childRawData
    )

}

/**
 * HlsManifestParam 생성
 */
private fun createHlsManifestParam(streams: List<MediaStream>): HlsManifestParam? {
    return if (streams.isNullOrEmpty()) {
        null
    } else {
        // Each media playlist overwrites manifestVersion, so the version of the last
        // HLS_MEDIA_PLAYLIST stream in list order wins, and 3 is kept only if none sets it.
        // masterPlaylistUri keeps its initial value when no master stream exists.
        var manifestVersion = 3
        var masterPlaylistUri = ""
        val hlsMediaPlayList = mutableMapOf<String, HlsMediaPlaylist>()
        streams.forEach stream@{ stream ->
            stream.manifest?.apply {
                when (type) {
                    ManifestType.HLS_MASTER_PLAYLIST -> {
                        masterPlaylistUri = uriDataKeyGenerator().generateKey(stream.uri)
                    }
                    ManifestType.HLS_MEDIA_PLAYLIST -> {
                        // Playlists are keyed by the generated key of the stream URI, so two
                        // streams producing the same key leave only the later entry in the map.
                        val playlist = uriDataKeyGenerator().generateKey(stream.uri)
                        manifestVersion = version
                        hlsMediaPlayList[playlist] = HlsMediaPlaylist(
                            playlistUri = playlist,
                            videoQuality = stream.videoQuality,
                            segmentType = HlsSegmentType.VIDEO,
                            version = version,
                            segmentMeta = HlsSegmentMeta(
                                format = format,
                                extInfos = extInfos,
                                mediaSequence = mediaSequence
                            )
                        )
                    }
                    else -> {}
                }
            }
        }
        // A result needs at least one media playlist; a master playlist found on its own still
        // yields null.
        if (hlsMediaPlayList.isNotEmpty()) {
            HlsManifestParam(
                masterPlaylistUri = masterPlaylistUri,
                version = manifestVersion,
                playlists = hlsMediaPlayList
            )
        } else {
            null
        }
    }
}

/**
 * MediaDimension 생성
 *
 * @param dimension dimension 텍스트
 * @param dimensionRendering dimension rendering 객체
 * @param copyProtection dimension 데이터 기본값은 false
 */
internal fun createMediaDimension(
    dimension: String?,
    dimensionRendering: DimensionRendering?,
    copyProtection: Boolean = false
): Dimension {
    // Without rendering info every spherical argument is null, so mediaDimensionOf decides from
    // the dimension string alone.
    return dimensionRendering?.let {
        mediaDimensionOf(
            dimension = dimension,
            stereoMode = it.sphericalVideoV1?.stereoMode,
            projectionType = it.sphericalVideoV1?.projectionType,
            pitch = it.sphericalVideoV1?.projectionHeader?.pitch,
            roll = it.sphericalVideoV1?.projectionHeader?.roll,
            yaw = it.sphericalVideoV1?.projectionHeader?.yaw,
            copyProtection = copyProtection
        )
    } ?: mediaDimensionOf(
        dimension = dimension,
        stereoMode = null,
        projectionType = null,
        pitch = null,
        roll = null,
        yaw = null,
        copyProtection = copyProtection
    )
}

private fun createMediaStreamList(
    videoList: List<Video>?,
    validTemplateCount: Boolean = false,
    dimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL,
    queryParameters: Map<String, String>? = null,
    secureHlsKey: String? = null
): List<MediaStream>? {
    // Videos whose encoded height is zero or negative are dropped. The rest are sorted by height
    // descending, then by video bitrate descending; compareValues puts a null bitrate after
    // non-null ones within a height. The index given to mediaStreamOf is the position after
    // sorting.
    return videoList?.asSequence()?.map { Pair(it, it.encodingOption.height) }?.filter { it.second > 0 }
        ?.sortedWith(
            compareByDescending<Pair<Video, Int>> {
                it.second
            }.then(
                comparator = { a: Pair<Video, Int>, b: Pair<Video, Int> ->
                    compareValues(b.first.bitrate.video, a.first.bitrate.video)
                }
            )
        )?.mapIndexed { index, pair ->
            mediaStreamOf(
                video = pair.first,
                index = index,
                resolution = pair.second,
                validTemplate = validTemplateCount,
                dimensionType = dimensionType,
                secureParameters = queryParameters,
                secureKey = secureHlsKey
            )
        }?.groupBy {
            // groupBy keeps groups in first-seen order and keeps the sorted order inside each
            // group. In a group of n streams, element i gets n-(i+1) plus signs. For three 1080
            // streams, the highest bitrate gets "++", the next "+", and the last gets none.
            it.videoQuality.resolution
        }?.values?.map { list ->
            val resolutionWithDuplicate = list.size
            list.mapIndexed { index, mediaStream ->
                mediaStream.copy(
                    videoQuality = mediaStream.videoQuality.copy(
                        displayName =
                            mediaStream.videoQuality.displayName + "+".repeat(
                                resolutionWithDuplicate - (index + 1)
                            )
                    )
                )
            }
        }?.flatten()
}

private fun createMediaStreamListFromStreamList(
    streamList: List<Stream>,
    dimension: Dimension,
    secureKey: String? = null
): List<MediaStream> {
    val list = mutableListOf<MediaStream>()
    // Each source stream appends an AUTO entry followed by its own fixed streams, so the result
    // reads AUTO, fixed…, AUTO, fixed… in stream order.
    streamList.forEach { stream ->
        val queryParameters = stream.keys?.associate { it.name to it.value }
        // True only when the stream has at least one video and every video carries a template; an
        // empty or null video list gives false.
        val dimensionAllTemplated: Boolean = stream.videos?.run {
            isNotEmpty() && size == filter { it.template != null }.size
        } ?: false
        // Only streams of type "SHLS" get the secure key. It becomes both the secureKey field and
        // a single SECURE_VOD protection on the AUTO entry and on each fixed entry.
        val secureHlsKey = if (stream.type == "SHLS") secureKey else null
        list.add(
            MediaStream(
                uri = stream.source.toUri(),
                videoQuality = AutoVideoQuality(
                    id = "video_auto",
                    resolution = 0,
                    displayName = "AUTO"
                ),
                manifest = if (dimensionAllTemplated) {
                    // The AUTO entry gets a manifest only when all videos are templated. It is an
                    // HLS master playlist if the first video's template type contains "HLS", and
                    // NONE otherwise.
                    MediaManifest(
                        type = if (stream.videos?.firstOrNull()?.template?.type?.contains("HLS") == true) {
                            ManifestType.HLS_MASTER_PLAYLIST
                        } else {
                            ManifestType.NONE
                        }
                    )
                } else {
                    null
                },
                secureParameters = queryParameters,
                secureKey = secureHlsKey,
                contentProtections = secureHlsKey?.let {
                    ContentProtection(
                        drmType = DrmType.SECURE_VOD,
                        secureHlsKey = it
                    )
                }?.let { listOf(it) },
                uriFrom = stream.sourceFrom
            )
        )
        // Passing dimensionAllTemplated means per-video media-playlist manifests are built only
        // when the whole stream is templated.
        createMediaStreamList(
            stream.videos,
            validTemplateCount = dimensionAllTemplated,
            dimensionType = dimension.dimensionType,
            queryParameters = queryParameters,
            secureHlsKey = secureHlsKey
        )?.let {
            list.addAll(it)
        }
    }
    return list
}

private fun createMediaStreamListFromVideos(videos: Videos?, dimension: Dimension): List<MediaStream> {
    // The plain videos path carries no templates, query parameters or secure key, so these streams
    // never get a manifest or a SECURE_VOD protection.
    return createMediaStreamList(
        videos?.list,
        validTemplateCount = false,
        dimensionType = dimension.dimensionType
    ) ?: emptyList()
}

/**
 * qoe 정책 객체
 */
internal val PlayInfo.qoePolicy: Policy?
    get() = if (tId != null && transactionCreatedTime != null) {
        // A policy needs both tId and transactionCreatedTime. A missing or empty statPolicy list
        // also yields null.
        val createdTime = transactionCreatedTime!!
        val statPolicy = trackings?.statPolicy?.map { it.copy() }?.toMutableList()
        if (statPolicy.isNullOrEmpty()) {
            null
        } else {
            Policy(
                tid = tId!!,
                transactionCreatedTime = createdTime,
                tracking = Tracking(statPolicy)
            )
        }
    } else {
        null
    }

/**
 * MediaDimension 생성
 *
 * @param dimension dimension 텍스트
 * @param stereoMode 좌우 뷰 형식
 * @param projectionType 프로젝션 타입
 * @param pitch 기울기 각도
 * @param roll 회전 각도
 * @param yaw 좌우 각도
 * @param copyProtection 복사 방지 설정
 */
internal fun mediaDimensionOf(
    dimension: String?,
    stereoMode: String?,
    projectionType: String?,
    pitch: Float?,
    roll: Float?,
    yaw: Float?,
    copyProtection: Boolean = false
): Dimension {
    // Only the exact string "360" marks a spherical video, and it becomes DIMENSION_180 when the
    // projection is HALF_EQUIRECTANGULAR. Any other string, including null, is DIMENSION_NORMAL
    // whatever the projection says.
    val mediaDimensionType = if (DEFAULT_360_DEGREE_DIMENSION_STRING == dimension) {
        if ("HALF_EQUIRECTANGULAR" == projectionType)
            MediaDimensionType.DIMENSION_180
        else
            MediaDimensionType.DIMENSION_360
    } else {
        MediaDimensionType.DIMENSION_NORMAL
    }

    // STEREO_CUSTOM is treated as left-right, and unknown or null values fall back to mono.
    val mediaStereoMode = when (stereoMode) {
        "LEFT_RIGHT" -> StereoMode.STEREO_LEFT_RIGHT
        "MONO" -> StereoMode.STEREO_MONO
        "TOP_BOTTOM" -> StereoMode.STEREO_TOP_BOTTOM
        "STEREO_CUSTOM" -> StereoMode.STEREO_LEFT_RIGHT
        else -> StereoMode.STEREO_MONO
    }

    // Half equirectangular shares the equirectangular projection, with only the dimension type
    // telling 180 apart. An unknown projection is equirectangular for "360" and plain otherwise.
    // For example, "360" with null projection gives DIMENSION_360, EQUIRECTANGULAR and MONO, with
    // all angles defaulting to 0.
    val projectionMode = when (projectionType) {
        "HALF_EQUIRECTANGULAR" -> ProjectionType.PROJECTION_EQUIRECTANGULAR
        "CUBEMAP" -> ProjectionType.PROJECTION_CUBE
        "EQUIRECTANGULAR" -> ProjectionType.PROJECTION_EQUIRECTANGULAR
        "MESH_PROJECTION" -> ProjectionType.PROJECTION_MESH
        else -> if (DEFAULT_360_DEGREE_DIMENSION_STRING == dimension) {
            ProjectionType.PROJECTION_EQUIRECTANGULAR
        } else {
            ProjectionType.PROJECTION_PLAIN
        }
    }

    return Dimension(
        dimensionType = mediaDimensionType,
        projectionType = projectionMode,
        stereoMode = mediaStereoMode,
        pitch = pitch ?: 0f,
        roll = roll ?: 0f,
        yaw = yaw ?: 0f,
        copyProtection = copyProtection
    )
}

/**
 * MediaStream 생성
 *
 * @param video 영상 정보 객체
 * @param index video list 인덱스
 * @param resolution 영상 해상도 높이
 * @param validTemplate template 데이터 유효 여부
 * @param dimensionType 360 데이터 정보
 * @param secureParameters request 파라미터 decode 데이터
 */
internal fun mediaStreamOf(
    video: Video,
    index: Int,
    resolution: Int,
    validTemplate: Boolean = false,
    dimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL,
    secureParameters: Map<String, String>? = null,
    secureKey: String? = null
): MediaStream {
    // For a DRM source, both the URI and its origin come from video.drm. If drm is null there, the
    // URI is null and the check below throws.
    val videoUri = if (video.source.isDrmSource()) video.drm?.source else video.source
    val sourceFrom =
        if (!video.source.isDrmSource()) video.sourceFrom else video.drm?.sourceFrom
    val protections = mutableListOf<ContentProtection>()
    // The secure-HLS protection, when present, is listed before the DRM protection.
    secureKey?.let {
        protections.add(ContentProtection(drmType = DrmType.SECURE_VOD, secureHlsKey = it))
    }
    video.drm?.let {
        // An unrecognized DRM type still adds a ContentProtection, with a null drmType but
        // carrying the license and certification URLs.
        val type = when (it.type) {
            "PlayReady" -> DrmType.PLAYREADY
            "Widevine" -> DrmType.WIDEVINE
            else -> null
        }
        protections.add(
            ContentProtection(
                drmType = type,
                licenseUrl = it.licenseUrl,
                certificationUrl = it.certificationUrl
            )
        )
    }
    // Nothing in this file catches this exception, so a video without a usable URI aborts the
    // whole toMedia call.
    val uri = videoUri?.toUri() ?: throw IllegalArgumentException("mediaStreamOf : Uri is Invalid")
    // The quality id combines the sorted index with the height. A missing bitrate becomes 0.0 kbps
    // and a missing frame rate becomes 0f.
    val videoQuality = AutoVideoQuality(
        id = payloadId(index, resolution),
        resolution = resolution,
        displayName = parseFixedStreamDisplayName(video, dimensionType),
        kbps = video.bitrate.video ?: 0.0,
        width = video.encodingOption.width,
        height = video.encodingOption.height,
        frameRate = video.encodingOption.frameRate ?: 0f
    )
    val template = video.template
    // A per-video manifest requires both the caller's all-templated flag and this video's own
    // template. It is an HLS media playlist when the template type contains "HLS", and NONE
    // otherwise.
    val mediaManifest =
        if (validTemplate && template != null) {
            MediaManifest(
                type = if (template.type.contains("HLS")) {
                    ManifestType.HLS_MEDIA_PLAYLIST
                } else {
                    ManifestType.NONE
                },
                bandwidth = template.body.bandwidth,
                resolution = template.body.resolution,
                format = template.body.format,
                version = template.body.version,
                mediaSequence = template.body.mediaSequence,
                extInfos = template.body.extInfos
            )
        } else {
            null
        }
    return MediaStream(
        uri = uri,
        videoQuality = videoQuality,
        manifest = mediaManifest,
        secureParameters = secureParameters,
        secureKey = secureKey,
        contentProtections = if (protections.isNotEmpty()) protections else null,
        uriFrom = sourceFrom
    )
}

/**
 * 고정 해상도 값 뒤에 dimension 접미사를 붙인 표시 이름.
 */
internal fun parseFixedStreamDisplayName(video: Video, mediaDimensionType: MediaDimensionType): String {
    // The name is the resolved resolution number followed by the suffix that suffix() returns for
    // the dimension type.
    val fixDimension = parseFixedStreamResolution(video)
    return "${fixDimension}${suffix(mediaDimensionType)}"
}

internal fun parseFixedStreamResolution(video: Video): Int =
    resolveResolution(
        video.encodingOption.id, video.encodingOption.name,
        video.encodingOption.width, video.encodingOption.height
    )

@JvmOverloads
fun PlayInfo.toMedia(
    secureKey: String? = null,
    apiHmac: String? = null
): Media {
    // The error code is logged at error level on every conversion, even when no error is set.
    Logger.e("PlayInfo", "errorCode = $errorCode")

    // Entries with an empty name or source are skipped, and for duplicate names associate keeps
    // the last one. Offsets are multiplied by 1000 to get milliseconds, so an offset of 3 becomes
    // 3000.
    val apiList: Map<String, MediaApi.AnalyticsInfo>? = meta?.apiList?.filter {
        it.name.isNotEmpty() && it.source.isNotEmpty()
    }?.associate {
        it.name to MediaApi.AnalyticsInfo(
            uri = Uri.parse(it.source),
            offset = (it.offset * 1000).toLong(),
            callbackData = it.callbackData,
            hmac = apiHmac
        )
    }

    val qoePolicy: Policy? = this.qoePolicy

    val api = MediaApi(
        playCount = apiList?.get(API_PLAYCOUNT),
        playTime = apiList?.get(API_PLAYTIME),
        share = apiList?.get(API_SHARE),
        playQuality = apiList?.get(API_PLAYQUAILTY),
        watching = apiList?.get(API_WATCHING),
        waiting = apiList?.get(API_WAITING),

        tracking = trackings?.default?.map {
            // The event name is uppercased with Locale.US and matched to TrackingEvent names, with
            // unknown names mapped to NONE. The offset is converted from seconds to milliseconds.
            PlaybackSession(
                event = TrackingEvent.values().firstOrNull { ev ->
                    ev.name == it.event.uppercase(Locale.US)
                } ?: TrackingEvent.NONE,
                offset = TimeUnit.SECONDS.toMillis(it.offset),
                url = it.url?.toUri(),
                unit = TrackingUnit.ELAPSED_TIME
            )
        }?.let { ArrayList(it) },

        qoePolicy = qoePolicy
    )

    val metadata = MediaMetadata(
        masterVideoId = meta?.masterVideoId,
        contentId = meta?.contentId,
        tid = qoePolicy?.tid,
        subject = meta?.subject,
        publishTime = (if (meta?.live?.openTime != null) {
            parseTime(meta?.live?.openTime!!, true)
        } else {
            meta?.live?.startTime?.let { parseTime(it, true) }
        }) ?: 0L,
        serviceId = meta?.serviceId ?: AppComponent.current().serviceId,
        liveStatus = meta?.live?.status?.let { status ->
            LiveStatus.values().firstOrNull { liveStatus ->
                liveStatus.name == status
            }
        },
        isTimeMachine = meta?.live?.timeMachine ?: false,
        providerName = meta?.provider?.name,
        isRepresentativeVideo = meta?.addon?.videoSlideApp != null,
        isPreview = videos?.isPreview == true || videos?.isLikePreview == true,
        userId = meta?.user?.id,
        userName = meta?.user?.name,
        userUrl = meta?.user?.url,
        expireTime = meta?.trafficThrottling
            ?.takeIf { it > 0L } ?: 0L
    )

    val textTracks = mutableListOf<MediaText>()
    // Caption ids are text_0, text_1 and so on in list order. Every track is typed text/vtt, and
    // none is marked default.
    captions?.list?.let { captionList ->
        captionList.forEachIndexed { index, caption ->
            textTracks.add(
                MediaText(
                    id = "text_$index",
                    uri = caption.source.toUri(),
                    label = caption.label,
                    locale = caption.locale,
                    country = caption.country,
                    language = caption.language,
                    type = caption.type,
                    fanName = caption.fanName,
                    subLabel = caption.subLabel,
                    mimeType = "text/vtt",
                    isDefaultText = false
                )
            )
        }
    }

    // Only the first sprite is used. Every "#" in its source is replaced by the page number, so
    // totalPage 3 gives tiles for pages 0, 1 and 2, and totalPage 0 gives an empty tile array.
    val sprite = thumbnails?.sprites?.getOrNull(0)?.let {
        val tiles = mutableListOf<Uri>()
        for (i in 0 until it.totalPage) {
            tiles.add(Uri.parse(it.source.replace("#", "$i")))
        }
        MediaSource2(
            tiles = tiles.toTypedArray(),
            thumbnailWidth = it.thumbnailWidth,
            thumbnailHeight = it.thumbnailHeight,
            allThumbnailCount = it.allThumbnailCount,
            rowCount = it.rowCount,
            columnCount = it.columnCount,
            interval = it.interval
        )
    }
    val thumbnail = MediaThumbnail(
        defaultThumbnail = meta?.cover?.source?.toUri(),
        relationVideo = meta?.relationVideo?.source?.toUri(),
        multiTrack = meta?.multitrack?.source?.toUri(),
        seekThumbnail = sprite,
        rendition = null
    )

    // Ad info exists only when advertise has a URL; the ad system comes from parsing the JSON in
    // advertise.info.
    val mediaAdInfo = meta?.advertise?.let {
        val url = it.url
        if (url == null) {
            null
        } else {
            AdInfo(
                adSystem = adSystemOf(it.info),
                url = url,
                vastTag = null,
                timeOffset = 0,
                originalAdTag = null,
                adTagParameters = null
            )
        }

    }

    val streams = streams
    val dimension: Dimension
    val mediaStreams: List<MediaStream>
    val thumbnails: List<MediaStream>?
    val hlsManifestParam: ManifestResource?
    if (streams.isNullOrEmpty()) {
        dimension = createMediaDimension(videos?.dimension, videos?.dimensionRendering, false)
        mediaStreams = createMediaStreamListFromVideos(videos, dimension)
        thumbnails = null
        hlsManifestParam = null
    } else {
        dimension = createMediaDimension(
            streams[0].dimension,
            streams[0].dimensionRendering,
            !secureKey.isNullOrEmpty()
        )
        mediaStreams = createMediaStreamListFromStreamList(streams, dimension, secureKey)
        // The HLS parameter is read back from the finished stream list, whose manifests exist only
        // for fully templated streams.
        hlsManifestParam = createHlsManifestParam(mediaStreams)
            ?.let {
                ManifestResource(
                    hlsManifestParam = it
                )
            }
        // In the streams path, the fixed-resolution list built from `videos` is exposed as
        // thumbnail streams instead of playback streams.
        thumbnails = videos?.let { createMediaStreamListFromVideos(it, dimension) }
    }

    val normalizeParam = createAudioNormalizeParam(this)

    // isLive depends only on meta.live being present. Duration is the first video's duration
    // multiplied by 1000, or 0 when there is none.
    return Media(
        mediaStreams.toMutableList(),
        thumbnailStreams = thumbnails,
        textTracks = textTracks.toMutableList(),
        isLive = meta?.live != null,
        duration = videos?.list?.firstOrNull()?.duration?.times(1000)?.toLong() ?: 0L,
        adInfo = mediaAdInfo,
        dimension = dimension,
        audioEffectParams = normalizeParam,
        metadata = metadata,
        api = api,
        thumbnail = thumbnail,
        manifestResource = hlsManifestParam
    )
}

/**
 * This never returns null: a missing or disabled loudness feature yields a default
 * AudioNormalizeParams.
 */
internal fun createAudioNormalizeParam(playInfo: PlayInfo): AudioNormalizeParams {
    return createAudioNormalizeParam(playInfo.externalFeature?.loudnessNormalization)
        ?: AudioNormalizeParams()
}

/**
 * 광고 vast tag 의 'system' 에 해당하는 정보를 발췌하여 제공함.
 */
internal fun adSystemOf(adInfo: String?): String? {
    // The info string is parsed as a JSON list of string maps, and only the first element's
    // "adSystem" value is returned. Parse failures and type mismatches yield null through
    // runCatching.
    adInfo ?: return null
    return runCatching {
        val infoArray = API_GSON.fromJson<List<Map<String, String>>>(
            adInfo,
            object : TypeToken<List<Map<String, String>>>() {}.type
        )
        infoArray?.map { it["adSystem"] }?.firstOrNull()
    }.getOrDefault(null)
}
