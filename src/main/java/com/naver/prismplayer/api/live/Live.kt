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
    }
}
