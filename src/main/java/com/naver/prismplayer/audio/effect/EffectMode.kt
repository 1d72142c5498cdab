/*
 * Gives each AudioNormalizeParams.ContentKind a fixed label, and the exhaustive when will not
 * compile if a kind is added without one.
 */
package com.naver.prismplayer.audio.effect

val AudioNormalizeParams.ContentKind.aka: String
    get() = when (this) {
        AudioNormalizeParams.ContentKind.DEFAULT -> "Default"
        AudioNormalizeParams.ContentKind.CLIENT -> "Client"
        AudioNormalizeParams.ContentKind.STRICT -> "Strict"
        AudioNormalizeParams.ContentKind.QUALITY_SECURE -> "QualitySecure"
        AudioNormalizeParams.ContentKind.TRANSPARENT -> "Transparent"
        AudioNormalizeParams.ContentKind.NONE -> "None"
    }
