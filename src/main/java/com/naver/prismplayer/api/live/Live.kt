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

        /** The live play-info in [json] (the play API's answer), null when it is not one. */
        @JvmStatic
        fun playInfoOf(json: String): com.naver.prismplayer.api.playinfo.PlayInfo? =
            runCatching { com.naver.prismplayer.api.API_GSON.fromJson(json, com.naver.prismplayer.api.playinfo.PlayInfo::class.java) }.getOrNull()
    }
}
