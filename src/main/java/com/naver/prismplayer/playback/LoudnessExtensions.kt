/*
 * Builds audio normalization parameters from ad provider loudness fields, and looks up an ad
 * player through a player property.
 */
package com.naver.prismplayer.playback

import android.util.Base64
import com.naver.prismplayer.ad.provider.AdProvider
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.audio.effect.AudioNormalizeParams
import com.naver.prismplayer.audio.effect.AudioNormalizeParams.ContentKind
import com.naver.prismplayer.util.UriUtils

internal fun toLoudnessMetadata(params: AdProvider.Params): AudioNormalizeParams? {
    // A missing loudness type yields null parameters.
    val url = params.loudnessType ?: return null
    val loudnessBytes = params.loudnessMetadata?.let {
        // The default alphabet is used when the encoding is base64 in any case, otherwise
        // URL-safe; a failed decode is logged and leaves the bytes null.
        runCatching { Base64.decode(it, if (params.loudnessEncoding.equals("base64", ignoreCase = true)) Base64.DEFAULT else Base64.URL_SAFE) }
            .onFailure { Logger.error("Loudness", "Loudness Metadata Error", it) }
            .getOrNull()
    }
    // A gaudio scheme is STRICT only when metadata decoded, otherwise CLIENT.
    val contentKind = when (UriUtils.getScheme(url)) {
        "gaudio" -> if (loudnessBytes != null) ContentKind.STRICT else ContentKind.CLIENT
        "transparent" -> ContentKind.TRANSPARENT
        else -> ContentKind.NONE
    }
    return AudioNormalizeParams(contentKind, params.targetLoudness ?: -16.0f, loudnessBytes)

}

internal fun Player.findAdPlayer(): AdPlayer? = fetchPlayerProperty("FIND_AD_PLAYER") as? AdPlayer
