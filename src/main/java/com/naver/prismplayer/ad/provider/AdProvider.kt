package com.naver.prismplayer.ad.provider

/** A source of ads. */
interface AdProvider {
    /**
     * The loudness an ad comes with: the [loudnessType] URL (its scheme names the kind), the
     * encoder's [loudnessMetadata] in [loudnessEncoding] ("base64" or URL-safe Base64) and the
     * [targetLoudness] to reach.
     */
    class Params @JvmOverloads constructor(
        val loudnessType: String? = null,
        val loudnessMetadata: String? = null,
        val loudnessEncoding: String? = null,
        val targetLoudness: Float? = null
    )
}
