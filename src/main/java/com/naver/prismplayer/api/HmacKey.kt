package com.naver.prismplayer.api

/**
 * Signing keys of the audio endpoints. The tree holds no key: the host app sets them before use;
 * while unset, requests go unsigned.
 */
object HmacKey {
    @JvmStatic
    var dev: String? = null

    @JvmStatic
    var real: String? = null

    @JvmStatic
    fun getDEV(): String? = dev

    @JvmStatic
    fun getREAL(): String? = real
}
