/*
 * Turns a live-cloud play-info response into a player Media. mediaOf builds stream lists from the
 * first HLS and first DASH media entries, then fills in API endpoints, metadata, thumbnails and ad
 * info through local lambdas that are only invoked inside the final Media constructor call. When
 * the response has multiview templates, multiTrackSetOf matches each encoding track's template and
 * track-info ids against them to build canvas layouts, and mediaOf then keeps only the HLS master
 * stream as main. liveContentProtectionOf maps an algorithm name to a DrmType and, for SMP, fills
 * request properties whose key values come from NativeSupport.
 */
package com.naver.prismplayer.api.live

import android.app.Application
import com.naver.prismplayer.AdInfo
import com.naver.prismplayer.CanvasFrame
import com.naver.prismplayer.CanvasLayout
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Dimension
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaThumbnail
import com.naver.prismplayer.MultiTrackSet
import com.naver.prismplayer.MultiUnitTrack
import com.naver.prismplayer.ProjectionType
import com.naver.prismplayer.SourceType
import com.naver.prismplayer.ThumbnailTrack
import com.naver.prismplayer.api.playinfo.adSystemOf
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.player.Player
import com.naver.prismplayer.player.quality.AutoVideoQuality
import com.naver.prismplayer.util.build
import com.naver.prismplayer.util.normalize
import com.naver.prismplayer.util.parseTime
import com.naver.prismplayer.util.toUri
import java.util.Locale
import kotlin.math.min

/**
 * liveId is used for the polling path, for the liveCloud metadata field and as the contentId
 * fallback; apiStage selects the hmac endpoint through Live.hmacUriOf.
 */
fun mediaOf(
    playInfo: Live.PlayInfo,
    liveId: String = playInfo.meta.liveId,
    apiStage: MediaApi.ApiStage = MediaApi.ApiStage.RELEASE
): Media {
    // Builds one media entry's stream list: first the adaptive master stream with an AUTO quality
    // and any protection, then one stream per encoding track, best first. An explicit HLS or DASH
    // protocol, compared after Locale.US uppercasing, wins over guessing from the Uri. The result
    // is empty when the path is null or toUri yields null.
    val mediaStreamListOf = { media: Live.Media ->
        media.path?.toUri()?.let { streamUri ->
            val sourceType = when (media.protocol?.uppercase(Locale.US)) {
                "HLS" -> SourceType.HLS
                "DASH" -> SourceType.DASH
                else -> SourceType.fromUri(streamUri)
            }
            val streams = mutableListOf<MediaStream>()
            // Only the master stream gets this protection list; the per-track streams added below
            // are built without contentProtections.
            val drm = mutableListOf<ContentProtection>()
            // The algorithm is matched after normalize(); if the result is not one of the names
            // liveContentProtectionOf accepts, nothing is added.
            media.contentProtection?.let {
                liveContentProtectionOf(
                    it.algorithm?.normalize(),
                    it.suTokenName,
                    it.suExpireSeconds,
                    it.suAcl,
                    playInfo.meta.cdnInfo.cdnType
                )?.let { protection ->
                    drm.add(protection)
                }
            }
            streams.add(
                MediaStream(
                    uri = streamUri,
                    videoQuality = AutoVideoQuality("video_auto", 0, "AUTO"),
                    contentProtections = drm,
                    protocol = sourceType
                )
            )
            // video tracks are preferred; audio-only tracks are used only when there is no video track
            media.encodingTrack?.groupBy { it.audioOnly }
                ?.let { groupBy ->
                    (if (groupBy[false]?.isNotEmpty() == true) {
                        // Sorted by shorter side, then by bit rate, both descending. Example:
                        // 1920x1080 (1080) comes before 1280x720 (720), and two 720 tracks are
                        // ordered by higher videoBitRate first.
                        groupBy[false] to compareByDescending<Live.Track> { it.resolution }
                            .thenByDescending { it.videoBitRate }
                    } else if (groupBy[true]?.isNotEmpty() == true) {
                        // Highest audioBitRate first; ties go to the lower audioSamplingRate
                        // first, because thenBy is ascending.
                        groupBy[true] to compareByDescending<Live.Track> { it.audioBitRate }
                            .thenBy { it.audioSamplingRate }
                    } else {
                        // No usable tracks in either group, so only the master stream stays in the
                        // list.
                        null
                    })?.let { (tracks, comparator) ->
                        tracks?.let {
                            // Tracks with a null path are skipped; each track's id, resolution and
                            // label become its quality.
                            it.sortedWith(comparator).forEach { track ->
                                track.path?.toUri()?.let { trackUri ->
                                    streams.add(
                                        MediaStream(
                                            uri = trackUri,
                                            videoQuality = AutoVideoQuality(track.id, track.resolution, track.label),
                                            protocol = sourceType
                                        )
                                    )
                                }
                            }
                            streams
                        }
                    }
                }
            streams
        } ?: emptyList()
    }

    // The watching endpoint comes from the api entry named "watching" when present. Polling-status
    // under the stage's hmac host is set as analyticsEnd, both signed with the same hmac key, and
    // no analytics ping is set.
    val apiStageFactory = {
        val hmacUri = Live.hmacUriOf(apiStage)
        val watching = playInfo.api
            ?.find { it.name == "watching" }
            ?.path?.toUri()?.let { uri ->
                MediaApi.AnalyticsInfo(uri = uri, hmac = hmacUri.key)
            }
        val polling = MediaApi.AnalyticsInfo(
            uri = hmacUri.uri.build {
                // appendEncodedPath inserts liveId without further encoding.
                appendEncodedPath("livecloud/lives/v2/$liveId/polling-status")
            },
            hmac = hmacUri.key
        )
        MediaApi(watching = watching, analyticsPing = null, analyticsEnd = polling, apiStage = apiStage)
    }

    // publishTime prefers the open time over start and is 0 when neither is present. contentId
    // falls back to liveId when videoId is null, and duration stays 0.
    val streamInfoFactory = {
        MediaMetadata(
            liveCloud = liveId,
            sid = playInfo.meta.streamSeq.toString(),
            contentId = "${playInfo.meta.videoId ?: liveId}",
            title = playInfo.serviceMeta?.subject,
            publishTime = (playInfo.live?.open ?: playInfo.live?.start)?.let { parseTime(it) } ?: 0L,
            liveStatus = playInfo.live?.status?.let { status -> liveStatusOf(status) },
            isTimeMachine = playInfo.live?.timeMachine ?: false,
            duration = 0L
        )
    }

    // The cover image becomes the default thumbnail; the time-machine list is empty without a
    // thumbnail section or template.
    val thumbnailFactory = {
        val liveCover = playInfo.serviceMeta?.coverImgUrl?.toUri()
        MediaThumbnail(defaultThumbnail = liveCover, timeMachineTemplate = playInfo.thumbnail?.let {
            // One track per thumbnail type: {type} in the template is replaced by the type string,
            // and the type parsed as Int (0 if not numeric) is the second argument. Example: type
            // "160" gives the template with 160 substituted and 160.
            it.timeMachineThumbnailTemplate?.let { template ->
                it.type.map { type ->
                    ThumbnailTrack(template.replace("{type}", type), type.toIntOrNull() ?: 0)
                }
            }
        } ?: emptyList())
    }

    val advertiseFactory = {
        playInfo.serviceMeta?.advertise?.let { advertise ->
            advertise.url?.let {
                // Ad info exists only when both the advertise section and its url are present.
                AdInfo(adSystemOf(advertise.info), it)
            }
        }
    }

    // First entry whose protocol equals HLS, ignoring case.
    val mediaStreamLive =
        playInfo.media?.find { it.protocol?.equals("HLS", ignoreCase = true) == true }?.let { media ->
            mediaStreamListOf(media)
        }

    // First entry whose protocol equals DASH, ignoring case.
    val mediaStreamVod =
        playInfo.media?.find { it.protocol?.equals("DASH", ignoreCase = true) == true }?.let { media ->
            mediaStreamListOf(media)
        }

    val streams: List<MediaStream>
    var sources: List<MediaStream>? = null
    val multiTrackSet = multiTrackSetOf(playInfo)

    if (multiTrackSet != null) {
        // Only the HLS master stream is the main stream. Without an HLS entry, streams is empty
        // and sources stays null even if DASH exists.
        streams = mediaStreamLive?.firstOrNull()?.let { listOf(it) } ?: emptyList()
        if (streams.isNotEmpty()) {
            val list = mutableListOf<MediaStream>()
            sources = list
            mediaStreamLive?.apply {
                // The HLS per-track streams after the master, then all DASH streams, become the
                // alternatives.
                if (size > 1) {
                    list.addAll(subList(1, size))
                }
            }
            mediaStreamVod?.let {
                list.addAll(it)
            }
        }
    } else {
        // HLS wins with DASH as fallback. DASH becomes the alternative only when it is not already
        // the main list, so with only DASH present sources is null.
        streams = mediaStreamLive ?: mediaStreamVod ?: emptyList()
        sources = mediaStreamVod.takeIf { it != streams }
    }

    // dimension uses multiview projection exactly when a multi-track set was built.
    return Media(
        streams,
        alternativeStreams = sources,
        multiTrackSet = multiTrackSet,
        isLive = true,
        adInfo = advertiseFactory(),
        api = apiStageFactory(),
        metadata = streamInfoFactory(),
        thumbnail = thumbnailFactory(),
        dimension = if (multiTrackSet != null) Dimension(projectionType = ProjectionType.PROJECTION_MULTIVIEW) else Dimension(
            projectionType = ProjectionType.PROJECTION_PLAIN
        )
    )
}

/**
 * Returns null when multiview or media is missing, when multiview is empty, or when no resulting
 * track has a layout.
 */
private fun multiTrackSetOf(info: Live.PlayInfo): MultiTrackSet? {
    val multiview = info.multiview ?: return null

    if ((multiview).isEmpty()) {
        return null
    }

    val media = info.media ?: return null

    // Groups one media entry's encoding tracks by their (template id, track-info id) pair,
    // dropping tracks missing either id. Only each group's key is used: it is mapped to one
    // MultiUnitTrack, and keys that match no template or track info are dropped.
    val multiUnitTrackMapper = { media: Live.Media ->
        (media).encodingTrack?.filter {
            it.multiviewTemplateId != null && it.multiviewTrackInfoId != null
        }?.groupBy { it.multiviewTemplateId!! to it.multiviewTrackInfoId!! }
            ?.filter { it.value.isNotEmpty() }
            ?.mapNotNull { entry ->
                val multiviewTemplate =
                    multiview.find { it.multiviewTemplateId == entry.key.first }
                        ?: return@mapNotNull null
                val multiviewTrackInfo =
                    multiviewTemplate.multiviewTrackInfo.find { it.multiviewTrackInfoId == entry.key.second }
                        ?: return@mapNotNull null
                // unitId and trackId both take the track info's trackId. A layout exists only when
                // frameIdAndTrackIdMappingList is non-empty. Each frame's frameId indexes that
                // list, and the value found becomes the frame id. Frames without a frameId or past
                // the list end are skipped, and a missing x or y becomes 0. Example: frameId 1
                // with mapping [3, 7] gives a frame with id 7.
                MultiUnitTrack(
                    unitId = multiviewTrackInfo.trackId,
                    trackId = multiviewTrackInfo.trackId,
                    layout = if (multiviewTrackInfo.frameIdAndTrackIdMappingList?.isNotEmpty() == true) CanvasLayout(canvas = multiviewTemplate.canvas.composingCanvas
                        .run {
                            // The canvas carries only width and height from composingCanvas, with
                            // no offset.
                            CanvasFrame(
                                width = width,
                                height = height
                            )
                        }, frames = multiviewTemplate.composingFrameInfo.mapNotNull { frame ->
                        frame.frameId?.let { frameId ->
                            multiviewTrackInfo.frameIdAndTrackIdMappingList?.getOrNull(
                                frameId
                            )?.let { position ->
                                CanvasFrame(
                                    id = position,
                                    left = frame.x ?: 0,
                                    top = frame.y ?: 0,
                                    width = frame.width,
                                    height = frame.height
                                )
                            }
                        }
                    }, renderCanvas = multiviewTemplate.canvas.renderingCanvas
                        .run {
                            // The rendering canvas and frames repeat the same frameId lookup,
                            // using renderingCanvas and renderingFrameInfo.
                            CanvasFrame(
                                width = width,
                                height = height
                            )
                        }, renderFrames = multiviewTemplate.renderingFrameInfo.mapNotNull { frame ->
                        frame.frameId?.let { frameId ->
                            multiviewTrackInfo.frameIdAndTrackIdMappingList?.getOrNull(
                                frameId
                            )?.let { position ->
                                CanvasFrame(
                                    id = position,
                                    left = frame.x ?: 0,
                                    top = frame.y ?: 0,
                                    width = frame.width,
                                    height = frame.height
                                )
                            }
                        }
                    }
                    ) else null
                )
            }
    }

    // Tracks from all media entries are collected in media order, so the default choice below
    // depends on that order.
    val streams = mutableListOf<MultiUnitTrack>().apply {
        media.forEach { media1 ->
            multiUnitTrackMapper(media1)?.forEach {
                add(it)
            }
        }
    }

    // the first track that has a layout becomes the default one
    val index = streams.indexOfFirst { it.layout != null }.takeIf { it >= 0 } ?: return null
    // Only the chosen track is replaced by a copy marked default; the set's id is that track's
    // unitId.
    val multiTrack = streams[index]
    val multiTrack1 = multiTrack.copy(
        default = true,
        layout = multiTrack.layout
    )
    val id = multiTrack1.unitId
    return MultiTrackSet(
        id,
        streams.toMutableList().apply {
            this[index] = multiTrack1
        }
    )
}

/**
 * Shorter side of the video, 0 if either dimension is missing. Example: 1920x1080 gives 1080, and
 * an audio-only track without dimensions gives 0.
 */
internal val Live.Track.resolution: Int
    get() = min(videoWidth ?: 0L, videoHeight ?: 0L).toInt()

/**
 * Case-insensitive match against the LiveStatus enum names; an unknown string returns null.
 */
fun liveStatusOf(status: String): LiveStatus? {
    LiveStatus.values().forEach { liveStatus ->
        if (liveStatus.name.equals(status, ignoreCase = true))
            return liveStatus
    }
    return null
}

/**
 * Only the exact strings "akamai-gda" and "akamai-smp" map to a DrmType. Any other value,
 * including null, returns null before any properties are built.
 */
fun liveContentProtectionOf(
    algorithm: String?,
    suTokenName: String? = null,
    suExpireSeconds: Long? = 32400,
    suAcl: String? = null,
    cdnType: String? = null
): ContentProtection? = when (algorithm) {
    "akamai-gda" -> DrmType.SECURE_LIVE_GDA
    "akamai-smp" -> DrmType.SECURE_LIVE_SMP
    else -> null
}?.let { drm ->
    liveContentProtectionOf(drm, suTokenName, suExpireSeconds, suAcl, cdnType)
}

/**
 * GDA carries no request properties. SMP gets the token name and ACL (empty strings when null),
 * the expiry, and two key values from NativeSupport.
 */
fun liveContentProtectionOf(
    protectionSystem: DrmType?,
    suTokenName: String? = null,
    suExpireSeconds: Long? = 32400,
    suAcl: String? = null,
    cdnType: String? = null
): ContentProtection? = protectionSystem?.run {
    when (this) {
        DrmType.SECURE_LIVE_GDA -> ContentProtection(DrmType.SECURE_LIVE_GDA)
        DrmType.SECURE_LIVE_SMP -> ContentProtection(drmType = DrmType.SECURE_LIVE_SMP,
            requestProperties = mutableMapOf<String, String>().apply {
                put("_tn", suTokenName ?: "")// 허용할 토큰명
                put("_es", suExpireSeconds.toString())// 만료 시간
                put("_ta", suAcl ?: "")// ACL 설정
                // Requires Player.instance to be available, because the application passed to
                // NativeSupport is read from it.
                val application: Application = Player.instance.application
                // cdnType is compared case-sensitively, and each branch reads different key slots.
                // A key for which getKey returns null is left out of the map.
                if (cdnType == "LCDN") {
                    // lcdn 일때만
                    NativeSupport.getKey(application, 10)?.let { put("_k", it) }
                    NativeSupport.getKey(application, 11)?.let { put("_s", it) }
                } else {
                    NativeSupport.getKey(application, 5)?.let { put("_k", it) }
                    NativeSupport.getKey(application, 6)?.let { put("_s", it) }
                }
            })
        else -> null
    }
}
