package com.naver.prismplayer.api.live

import android.net.Uri
import com.naver.prismplayer.MediaApi.ApiStage
import com.naver.prismplayer.util.HmacUri

/**
 * The live (OLive) API.
 */
class Live {
    companion object {
        private val OLIVE_DEV = HmacUri(Uri.parse("https://dev.olive.example/"))
        private val OLIVE_STAGE = HmacUri(Uri.parse("https://stage.olive.example/"))
        private val OLIVE_REAL = HmacUri(Uri.parse("https://olive.example/"))

        /** The live API host of [apiStage]. */
        @JvmStatic
        fun hmacUriOf(apiStage: ApiStage): HmacUri = when (apiStage) {
            ApiStage.DEVELOPMENT -> OLIVE_DEV
            ApiStage.CANDIDATE -> OLIVE_STAGE
            else -> OLIVE_REAL
        }

        /** The play-info of the live [liveId] (else [id]) from the live play API. */
        @JvmStatic
        fun requestPlayInfo(
            id: String, channelId: String?, liveId: String?, isLowLatency: Boolean, hasAds: Boolean,
            key: String?, quality: String?, isDrm: Boolean
        ): io.reactivex.Single<com.naver.prismplayer.api.playinfo.PlayInfo> =
            com.naver.prismplayer.api.requestLivePlayInfo(liveId ?: id)

        /** The live-cloud play-info in [json] (the live cloud's answer), null when it is not one. */
        @JvmStatic
        fun playInfoOf(json: String): PlayInfo? =
            runCatching { com.naver.prismplayer.api.API_GSON.fromJson(json, PlayInfo::class.java) }.getOrNull()
    }

    /** A live-cloud play-info (JSON), as LiveCloud.kt's mediaOf reads it. */
    data class PlayInfo(
        val meta: Meta = Meta(),
        val api: List<Api>? = null,
        val serviceMeta: ServiceMeta? = null,
        val live: LiveInfo? = null,
        val thumbnail: Thumbnail? = null,
        val media: List<Media>? = null,
        val multiview: List<Multiview>? = null
    ) {
        data class Meta(
            val liveId: String = "",
            val videoId: String? = null,
            val streamSeq: Long = 0L,
            val cdnInfo: CdnInfo = CdnInfo()
        )

        data class CdnInfo(val cdnType: String? = null)

        data class Api(val name: String? = null, val path: String? = null)

        data class ServiceMeta(val subject: String? = null, val coverImgUrl: String? = null, val advertise: Advertise? = null)

        data class Advertise(val url: String? = null, val info: String? = null)

        data class LiveInfo(val open: String? = null, val start: String? = null, val status: String? = null, val timeMachine: Boolean? = null)

        /** Time-machine thumbnails: `{type}` in the template stands for each of [type]. */
        data class Thumbnail(val timeMachineThumbnailTemplate: String? = null, val type: List<String> = emptyList())

        /** A multiview layout: the canvases, their frames and which track shows in each frame. */
        data class Multiview(
            val multiviewTemplateId: String? = null,
            val canvas: Canvas = Canvas(),
            val composingFrameInfo: List<Frame> = emptyList(),
            val renderingFrameInfo: List<Frame> = emptyList(),
            val multiviewTrackInfo: List<TrackInfo> = emptyList()
        )

        data class Canvas(val composingCanvas: Size = Size(), val renderingCanvas: Size = Size())

        data class Size(val width: Int = 0, val height: Int = 0)

        data class Frame(val frameId: Int? = null, val x: Int? = null, val y: Int? = null, val width: Int = 0, val height: Int = 0)

        /** [frameIdAndTrackIdMappingList]: the track id shown in each frame, by frame id. */
        data class TrackInfo(
            val multiviewTrackInfoId: String? = null,
            val trackId: String = "",
            val frameIdAndTrackIdMappingList: List<String>? = null
        )
    }

    /** One delivery (HLS, DASH) of a live and its encodings. */
    data class Media(
        val protocol: String? = null,
        val path: String? = null,
        val contentProtection: ContentProtection? = null,
        val encodingTrack: List<Track>? = null
    ) {
        data class ContentProtection(
            val algorithm: String? = null,
            val suTokenName: String? = null,
            val suExpireSeconds: Long? = null,
            val suAcl: String? = null
        )
    }

    /** One encoding of a live. */
    data class Track(
        val id: String = "",
        val label: String = "",
        val path: String? = null,
        val audioOnly: Boolean = false,
        val videoWidth: Long? = null,
        val videoHeight: Long? = null,
        val videoBitRate: Long? = null,
        val audioBitRate: Long? = null,
        val audioSamplingRate: Long? = null,
        val multiviewTemplateId: String? = null,
        val multiviewTrackInfoId: String? = null
    )
}
