/*
 * Turns a parsed MPD into a Media. mediaOf reads only the first period and maps its video
 * metadata, tracking, subtitles, seek thumbnails, loudness and spherical roles. Representations
 * with a segment template become HLS media playlists, keyed by a generated playlist URL and
 * gathered under a master playlist whose adaptive stream is put first. Representations without a
 * template become direct streams, used as the main or the alternative streams. loadMedia wraps
 * mediaOf in a Single and, when a secure VOD protection still lacks its key, fetches the key once
 * and writes it into every matching protection of every stream.
 */
@file:JvmName("MPDUtil")

package com.naver.prismplayer.api.playinfo.dash

import android.net.Uri
import android.util.Base64
import com.naver.prismplayer.AdInfo
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaThumbnail
import com.naver.prismplayer.PlaybackSession
import com.naver.prismplayer.analytics.qoe.Policy
import com.naver.prismplayer.analytics.qoe.StatPolicy
import com.naver.prismplayer.api.HttpUrl
import com.naver.prismplayer.api.toHttpUrl
import com.naver.prismplayer.api.playinfo.adSystemOf
import com.naver.prismplayer.api.playinfo.mediaDimensionOf
import com.naver.prismplayer.api.requestSecureVodKey
import com.naver.prismplayer.hls.segment.MasterPlaylist
import com.naver.prismplayer.hls.segment.MediaPlaylist
import com.naver.prismplayer.hls.segment.MediaType
import com.naver.prismplayer.hls.segment.PlaylistType
import com.naver.prismplayer.hls.segment.SegmentTemplateInfo
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.PrismPlayerException
import com.naver.prismplayer.audio.effect.AudioNormalizeParams
import com.naver.prismplayer.player.quality.AudioTrackInfo
import com.naver.prismplayer.player.quality.QueueItem
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.util.CodecUtil
import com.naver.prismplayer.util.bitrateOf
import com.naver.prismplayer.util.suffix
import com.naver.prismplayer.util.payloadId
import com.naver.prismplayer.util.toUri
import io.reactivex.Single
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Scans the roles once. The first non-null normalize is kept, while for each spherical scheme URI
 * a later role overwrites an earlier one. A null list, or pitch, roll and yaw values that don't
 * parse as floats, leave nulls that are passed on to mediaDimensionOf as they are.
 */
private fun getNormalizeAndMediaDimension(roles: List<Role>?): Pair<LoudnessNormalize?, Dimension> {
    var normalize: LoudnessNormalize? = null
    var projectionTypeValue: String? = null
    var projectionDimenValue: String? = null
    var stereoscopicValue: String? = null
    var projectionPitchValue: Float? = null
    var projectionRollValue: Float? = null
    var projectionYawValue: Float? = null

    roles?.forEach { role ->
        if (normalize == null && role.normalize != null) normalize = role.normalize

        when (role.schemeIdUri) {
            "urn:naver:vod:video:spherical:projection:type:2019" -> projectionTypeValue = role.value
            "urn:naver:vod:video:spherical:dimension:2019" -> projectionDimenValue = role.value
            "urn:naver:vod:video:spherical:projection:header:pitch:2019" ->
                projectionPitchValue = role.value?.toFloatOrNull()
            "urn:naver:vod:video:spherical:projection:header:roll:2019" ->
                projectionRollValue = role.value?.toFloatOrNull()
            "urn:naver:vod:video:spherical:projection:header:yaw:2019" ->
                projectionYawValue = role.value?.toFloatOrNull()
            "urn:naver:vod:video:spherical:stereoscopic:2019" -> stereoscopicValue = role.value
        }
    }

    return normalize to mediaDimensionOf(
        projectionDimenValue,
        stereoscopicValue,
        projectionTypeValue,
        projectionPitchValue,
        projectionRollValue,
        projectionYawValue
    )
}

/**
 * Builds the stream entry for the master playlist URL. Its quality is the fixed
 * "video_auto"/"AUTO" entry with resolution 0 rather than one derived from a track.
 */
private fun adaptiveMediaStreamOf(masterPlaylistUrl: String, protections: List<ContentProtection>?) =
    MediaStream(
        uri = masterPlaylistUrl.toUri(),
        videoQuality = VideoQuality("video_auto", 0, "AUTO"),
        contentProtections = protections
    )

/**
 * Returns null when the string doesn't parse to a URL (toHttpUrl gives HttpUrl.EMPTY), so callers
 * get null instead of a rewritten string.
 */
private fun String.replaceLastPathSegment(lastSegment: String, removeQueries: Boolean = true): String? =
    toHttpUrl()
        .takeIf { it != HttpUrl.EMPTY }
        ?.replaceLastPathSegment(lastSegment, removeQueries)

private fun HttpUrl.replaceLastPathSegment(lastSegment: String, removeQueries: Boolean = true): String {
    val builder = buildUpon()
    // Keeps the path up to and including its last '/' and appends the new segment, so
    // "/v/a/seg_1.mp4" with "master.m3u8" gives "/v/a/master.m3u8". A path without '/' is replaced
    // whole, since lastIndexOf returns -1, and a null path stays null.
    builder.path(path?.let { it.substring(0, it.lastIndexOf('/') + 1) + lastSegment })
    // With the default, any query string of the source URL is cleared from the result.
    if (removeQueries) {
        builder.queryParams(null)
    }
    return builder.build().toString()
}

internal fun mediaStreamOf(
    representation: Representation,
    index: Int,
    mediaPlaylistFile: String,
    mediaDimensionType: MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL
): Pair<String, MediaStream> {
    val queueItem = representation.track as? QueueItem
    // requireNotNull throws IllegalArgumentException when the template branch yields null, for
    // example when the expanded template doesn't parse as a URL; the non-template branch throws
    // IllegalStateException instead.
    val urlStr = requireNotNull(
        if (representation.segmentTemplate?.mediaTemplate != null) {
            representation.baseURL?.uri?.takeIf { it.isNotBlank() }?.plus(mediaPlaylistFile)
                ?: representation.segmentTemplate?.mediaTemplate
                    ?.buildUri(representation.id, 0L, representation.track?.bitrate ?: 0, 0L)
                    ?.replaceLastPathSegment(mediaPlaylistFile)
        } else {
            representation.baseURL?.uri ?: throw IllegalStateException("url is null")
        }
    )

    return urlStr to MediaStream(
        uri = urlStr.toUri(),
        videoQuality = videoQualityOf(index, representation.id, representation.track?.name, queueItem, mediaDimensionType),
        contentProtections = representation.contentProtections
    )
}

/**
 * With no QueueItem, for example an audio track, the resolution, bitrate, width, height and frame
 * rate all fall back to 0. The label is the resolution followed by the dimension type's suffix.
 */
private fun videoQualityOf(
    index: Int,
    id: String,
    displayName: String?,
    videoTrack: QueueItem?,
    dimensionType: MediaDimensionType
): VideoQuality {
    val resolution = videoTrack?.resolution ?: 0
    return VideoQuality(
        payloadId(index, resolution),
        resolution,
        "$resolution${suffix(dimensionType)}",
        if (videoTrack != null) bitrateOf(videoTrack.bitrate) else 0.0,
        videoTrack?.width ?: 0,
        videoTrack?.height ?: 0,
        videoTrack?.frameRate ?: 0.0f
    )
}

/**
 * Video and audio file names are numbered by separate counters in mediaOf, so the first video and
 * the first audio get prog_v0.m3u8 and prog_a0.m3u8.
 */
private fun videoMediaPlaylistFileOf(index: Int) = "prog_v$index.m3u8"

private fun audioMediaPlaylistFileOf(index: Int) = "prog_a$index.m3u8"

private fun textMediaPlaylistFileOf(index: Int) = "prog_t$index/.m3u8"

/**
 * Only the first "count" and the first "time" trackings are used, each with its interval taken
 * from the first timeTable entry in seconds. "progress" entries expand into one session per mark,
 * "error" and "quality" become QoE stat policies, and other events are dropped. A null set gives a
 * default MediaApi.
 */
private fun mediaApiOf(trackingSet: TrackingSet?): MediaApi {
    if (trackingSet == null) return MediaApi()

    var countApi: MediaApi.AnalyticsInfo? = null
    var timeApi: MediaApi.AnalyticsInfo? = null
    val mediaStatsTrackings = mutableListOf<StatPolicy>()
    val progressTrackings = mutableListOf<PlaybackSession>()
    trackingSet.trackings?.forEach {
        when (it.event) {
            "count" -> {
                if (countApi == null) {
                    countApi = MediaApi.AnalyticsInfo(it.url.toUri(), secondToMs(it.timeTable?.firstOrNull()), it.callbackData)
                }
            }
            "time" -> {
                if (timeApi == null) {
                    timeApi = MediaApi.AnalyticsInfo(it.url.toUri(), secondToMs(it.timeTable?.firstOrNull()), it.callbackData)
                }
            }
            "progress" -> ProgressTrackingMapper(it)?.let { sessions -> progressTrackings += sessions }
            "error", "quality" ->
                mediaStatsTrackings += StatPolicy(it.type, it.event, it.timeTable, it.url)
        }
    }
    // A QoE policy exists only if an error or quality tracking was seen; a missing tid becomes an
    // empty string.
    val policy = if (mediaStatsTrackings.isNotEmpty())
        Policy(
            trackingSet.tid ?: "",
            0L,
            com.naver.prismplayer.analytics.qoe.Tracking(mediaStatsTrackings)
        )
    else
        null

    // An empty progress list becomes null rather than an empty ArrayList.
    return MediaApi(
        playCount = countApi,
        playTime = timeApi,
        tracking = progressTrackings.takeIf { it.isNotEmpty() }?.let { ArrayList(it) },
        qoePolicy = policy
    )
}

/**
 * Filtering runs before indexing, so the kept subtitles get consecutive indices 0, 1, 2 even when
 * some were dropped. A null set or subtitle list gives null.
 */
private fun mediaTextOf(subtitleSet: SubtitleSet?) = subtitleSet?.subtitles?.filter { SubtitleFilter(it) }
    ?.mapIndexed { index, subtitle -> SubtitleMapper(index, subtitle) }

/**
 * Builds the seek sprite only when page, piece and source are present, every size and the interval
 * are positive, the pattern type is "sequence_pattern" and the text is non-empty; otherwise it
 * returns null. For example, text "t_#.jpg" with 3 pieces gives tiles t_0.jpg, t_1.jpg and
 * t_2.jpg.
 */
private fun mediaSpriteOf(seekingThumbnail: SeekingThumbnail?): MediaSource2? {
    var sprite: Array<Uri>? = null
    var thumbnailWidth = 0
    var thumbnailHeight = 0
    var thumbnailInterval = 0
    var thumbnailPageTotalSize = 0
    var thumbnailColumn = 0
    var thumbnailRow = 0

    seekingThumbnail?.let { thumbnail ->
        val thumbnailSet = thumbnail.page
        val piece = thumbnail.piece
        val source = thumbnail.source
        if (thumbnailSet != null && piece != null && source != null) {
            val internalSet = thumbnailSet
            val totalSize = internalSet.totalPieceSize
            val column = internalSet.column
            val row = internalSet.row

            if (totalSize > 0 && column > 0 && row > 0
                && piece.width > 0 && piece.height > 0 && piece.interval > 0
            ) {
                if (source.patternType == "sequence_pattern") {
                    val text = source.text
                    if (!text.isNullOrEmpty()) {
                        // "#" in the pattern is replaced by the piece number
                        sprite = Array(totalSize.toInt()) { text.replace("#", it.toString()).toUri() }
                        thumbnailPageTotalSize = thumbnailSet.totalPieceSize.toInt()
                        thumbnailWidth = piece.width
                        thumbnailHeight = piece.height
                        thumbnailInterval = piece.interval.toInt()
                        thumbnailColumn = thumbnailSet.column
                        thumbnailRow = thumbnailSet.row
                    }
                }
            }
        }
    }
    // The size fields are set only together with sprite, so without a sprite the function returns
    // before any zero values reach MediaSource2.
    val spriteUris = sprite ?: return null

    return MediaSource2(
        tiles = spriteUris,
        thumbnailWidth = thumbnailWidth,
        thumbnailHeight = thumbnailHeight,
        allThumbnailCount = thumbnailPageTotalSize,
        rowCount = thumbnailRow,
        columnCount = thumbnailColumn,
        interval = thumbnailInterval.toLong()
    )
}

/**
 * Returns null when there is no normalize block or it isn't enabled; a null enable counts as
 * disabled.
 */
private fun audioNormalizeParamOf(normalize: LoudnessNormalize?): AudioNormalizeParams? {
    normalize ?: return null
    if (normalize.enable != true) return null
    val data = if (normalize.data != null) {
        try {
            // A content encoding of "base64" in any case selects standard decoding, and anything
            // else, null included, selects URL-safe decoding. A decode failure is logged and
            // leaves data null instead of failing the media load.
            if (normalize.contentEncoding.equals("base64", true)) {
                Base64.decode(normalize.data, Base64.DEFAULT)
            } else {
                Base64.decode(normalize.data, Base64.URL_SAFE)
            }
        } catch (e: Exception) {
            Logger.e("Loudness", "Loudness Metadata Error", e)
            null
        }
    } else {
        null
    }
    // "gaudio" is STRICT only with decoded data and CLIENT without it. A missing or unknown mode
    // gives NONE, but params are still returned.
    val mode = when (normalize.mode?.lowercase(Locale.US)) {
        "gaudio" -> if (data != null) AudioNormalizeParams.ContentKind.STRICT else AudioNormalizeParams.ContentKind.CLIENT
        "transparent" -> AudioNormalizeParams.ContentKind.TRANSPARENT
        else -> AudioNormalizeParams.ContentKind.NONE
    }

    // A missing target loudness defaults to -16.0f.
    return AudioNormalizeParams(
        contentKind = mode,
        targetLoudness = normalize.targetLoudness ?: -16.0f,
        loudnessChildRawData = data
    )
}

/**
 * Null becomes 0 ms, and 5 seconds gives 5000.
 */
internal fun secondToMs(second: Int?): Long =
    if (second != null) TimeUnit.SECONDS.toMillis(second.toLong()) else 0L

/**
 * Fails with a load exception when mediaOf returns null. Otherwise the key URL comes from the
 * first stream's first protection that is secure VOD and still keyless. When mediaOf built a
 * master playlist, that first stream is the adaptive entry carrying the first secure VOD
 * protection.
 */
fun MPD.loadMedia(): Single<Media> {
    val media = mediaOf(this)
    return if (media == null) {
        Single.error(
            PrismPlayerException.loadException(
                IllegalStateException("media is null")
            )
        )
    } else {
        val keyUrl = media.streams.firstOrNull()
            ?.contentProtections
            ?.firstOrNull(SecureKeyFilter)
            ?.keyRequestUrl
        if (keyUrl == null) {
            Single.just(media)
        } else {
            // One key request serves all streams. Each protection that passes SecureKeyFilter gets
            // the key as its request params, while protections that already have params or another
            // DRM type stay unchanged. A failed request fails the Single.
            return requestSecureVodKey(keyUrl).map { secureKey ->
                media.buildUpon()
                    .streams(
                        media.streams.map { stream ->
                            stream.copy(
                                contentProtections = stream.contentProtections?.map {
                                    if (SecureKeyFilter(it)) {
                                        it.copy(keyRequestParams = secureKey)
                                    } else {
                                        it
                                    }
                                }
                            )
                        }).build()
            }
        }
    }
}

/**
 * An MPD with no periods gives null.
 */
fun mediaOf(mpd: MPD): Media? {
    if (mpd.periods.isEmpty()) return null
    val period = mpd.periods.first()

    val mediaRange = period.range

    val videoMeta = period.supplementalProperties?.firstOrNull { it is VideoMeta } as? VideoMeta
    val metadata = MediaMetadata(
        id = mpd.videoId,
        contentId = mpd.videoId,
        tid = videoMeta?.trackingSet?.tid,
        title = videoMeta?.summary?.title,
        description = videoMeta?.summary?.description,
        providerName = videoMeta?.endCredits?.provider?.name
    )
    val thumbnail = MediaThumbnail(
        defaultThumbnail = videoMeta?.summary?.cover?.link?.toUri(),
        seekThumbnail = mediaSpriteOf(videoMeta?.thumbnails?.seekingThumbnail)
    )

    val api = mediaApiOf(videoMeta?.trackingSet)

    val text = mediaTextOf(videoMeta?.subtitleSet)

    val adInfo = videoMeta?.advertise?.let {
        AdInfo(
            adSystemOf(it.info),
            it.source?.text
        )
    }

    // Loudness and spherical roles come from the first adaptation set only.
    val (normalize, dimension) = getNormalizeAndMediaDimension(period.adaptationSet.first().roles)

    // Representations with a segment template feed the HLS playlists below; those without one
    // become direct streams.
    val (modalities, timelineModalities) = period.adaptationSet
        .flatMap { it.representations }
        .partition { it.segmentTemplate != null }

    // video tracks whose codecs resolve both ways are preferred over the rest
    val (hls, dash) = modalities.partition { item ->
        item.track
            ?.takeIf { it is QueueItem }
            ?.let { it as? QueueItem }
            ?.let {
                (CodecUtil.videoCodecOf(it.codecs) != null) && CodecUtil.audioCodecOf(it.codecs) != null
            }
            ?: false
    }

    // Only one group of template representations is used: the codec-complete video tracks if there
    // are any, otherwise the rest, or null when there are none.
    val sourceModalities: List<Representation>? = hls.takeIf { it.isNotEmpty() } ?: dash.takeIf { it.isNotEmpty() }
    // Direct streams are ordered by bitrate, highest first, and indexed in that order; a missing
    // track counts as bitrate 0.
    val timelineEach = timelineModalities
        .sortedWith(compareByDescending { it.track?.bitrate ?: 0 })
        .mapIndexed { index: Int, representation: Representation ->
            MediaStreamMapper(index, representation)
        }

    var videoIndex = 0
    var audioIndex = 0
    val masterTimeline = mutableListOf<MediaStream>()
    val hlsPlaylist = LinkedHashMap<String, MediaPlaylist>()
    // Highest bitrate goes first, so the first playlist inserted, and with it the master
    // playlist's directory, comes from the top representation. A representation without a track is
    // skipped but still uses up its index.
    sourceModalities?.sortedWith(compareByDescending { it.track?.bitrate ?: 0 })
        ?.forEachIndexed { index, representation ->
            val track = representation.track
            if (track == null) return@forEachIndexed

            var mediaType = MediaType.UNKNOWN
            var name: String? = null
            var groupId: String? = null

            // Unknown tracks use the overall index. Audio group ids start at 1, so the first audio
            // gets group "aud1" with prog_a0.m3u8.
            val playlistFile = when (track) {
                is QueueItem -> {
                    mediaType = MediaType.VIDEO
                    videoMediaPlaylistFileOf(videoIndex++)
                }
                is AudioTrackInfo -> {
                    mediaType = MediaType.AUDIO
                    groupId = "aud${audioIndex + 1}"
                    name = track.name
                    audioMediaPlaylistFileOf(audioIndex++)
                }
                else -> {
                    "prog_u$index.m3u8"
                }
            }

            val (playlistUri, stream) = mediaStreamOf(representation, index, playlistFile)
            val pType = PlaylistType.VOD

            val protectionType =
                stream.contentProtections?.firstOrNull { it.drmType == DrmType.SECURE_VOD }

            val secureKey = protectionType?.secureHlsKey

            val mediaSequenceNumber = representation.segmentTemplate?.startNumber ?: 0L

            // The !! holds because the partition above lets only representations with a segment
            // template reach this loop.
            val videoId = representation.segmentTemplate!!
                .mediaTemplate
                ?.buildHlsFormat(representation.id, track.bitrate, 0L)

            // Each timeline duration is divided by 1000, so 4000 becomes 4.0; no timeline gives an
            // empty list.
            val segmentTiming = representation.segmentTemplate
                ?.segmentTimeline
                ?.elements
                ?.map { it.duration.toDouble() / 1000 }
                ?: emptyList<Double>()

            // Entries keep insertion order. A later representation that yields the same URL
            // replaces the earlier playlist, while both streams stay in masterTimeline.
            hlsPlaylist[playlistUri] = MediaPlaylist(
                path = playlistUri,
                track = track,
                name = name,
                groupId = groupId,
                agType = mediaType,
                type = pType,
                sequenceNumber = 0L,
                secureKey = secureKey,
                segmentTemplate = SegmentTemplateInfo(videoId, segmentTiming, mediaSequenceNumber)
            )
            masterTimeline += stream
        }

    // The master playlist sits beside the first media playlist, with queries removed. Its adaptive
    // stream is inserted at position 0 with only the first stream's secure VOD protection, if
    // there is one.
    val masterPlaylist = if (masterTimeline.isNotEmpty() && hlsPlaylist.isNotEmpty()) {
        val hlsMasterPlaylist = hlsPlaylist.keys.first().replaceLastPathSegment("master.m3u8")!!
        MasterPlaylist(
            path = hlsMasterPlaylist,
            mediaPlaylists = hlsPlaylist
        ).apply {
            val firstProtection = masterTimeline.firstOrNull()
                ?.contentProtections
                ?.firstOrNull { it.drmType == DrmType.SECURE_VOD }
            masterTimeline.add(0, adaptiveMediaStreamOf(hlsMasterPlaylist, firstProtection?.let { listOf(it) }))
        }
    } else {
        null
    }

    // With a master playlist, the template streams form the main list and the direct streams
    // become alternatives. Otherwise the direct streams are the main list and there are no
    // alternatives. A negative start or duration becomes 0.
    return Media(
        streams = masterTimeline.takeIf { it.isNotEmpty() } ?: timelineEach,
        alternativeStreams = timelineEach.takeIf { masterTimeline.isNotEmpty() },
        textTracks = text?.takeIf { it.isNotEmpty() } ?: emptyList(),
        initialPosition = if (mediaRange.startTimeMs > 0) mediaRange.startTimeMs else 0L,
        duration = if (mediaRange.durationMs > 0) mediaRange.durationMs else 0L,
        isLive = mpd.dynamic,
        adInfo = adInfo,
        api = api,
        metadata = metadata,
        thumbnail = thumbnail,
        dimension = dimension,
        audioEffectParams = audioNormalizeParamOf(normalize),
        manifestResource = if (masterPlaylist != null) {
            ManifestResource(masterPlaylist = masterPlaylist)
        } else {
            null
        }
    )
}
