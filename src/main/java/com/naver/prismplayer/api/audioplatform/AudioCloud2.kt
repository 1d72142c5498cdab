/*
 * Decodes a URL-safe Base64 token into text and parses that JSON with the shared Gson into an
 * AudioManifest.
 */
package com.naver.prismplayer.api.audioplatform

import android.util.Base64
import com.naver.prismplayer.api.API_GSON

object AudioCloud2 {
    /**
     * Parse Audio Source from string
     */
    fun parseToken(encryptedJson: String): AudioManifest? =
            String(Base64.decode(encryptedJson.toByteArray(), Base64.URL_SAFE)).let {
                API_GSON.fromJson(it, AudioManifest::class.java)
            }
}
