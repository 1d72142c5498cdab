/*
 * Deserializes a manifest response with the shared Gson instance for requestAudioManifest. On any
 * failure it logs the raw body as a warning, then rethrows the same error, so the Single still
 * fails downstream.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.api.audioplatform.AudioManifest
import com.naver.prismplayer.log.Logger
import io.reactivex.functions.Function

internal object ManifestParser : Function<HttpResponse, AudioManifest> {
    override fun apply(response: HttpResponse): AudioManifest {
        return try {
            API_GSON.fromJson(response.body, AudioManifest::class.java)
        } catch (error: Throwable) {
            Logger.warn("AudioApi", "requestAudioManifest: fail to deserialize (response -> \n${response.body}\n)")
            throw error
        }
    }
}
