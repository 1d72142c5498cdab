package com.naver.prismplayer

/**
 * Values the audio analytics send with each report (the `p` body's two parameters and
 * extra request headers).
 */
class AnalyticsParams @JvmOverloads constructor(
    private val primary: String? = null,
    private val secondary: String? = null,
    val headers: Map<String, String>? = null
) {
    fun primaryParam(): String? = primary

    fun secondaryParam(): String? = secondary

    companion object {
        @JvmStatic
        @JvmOverloads
        fun from(primary: String?, secondary: String? = null, headers: Map<String, String>? = null) =
            AnalyticsParams(primary, secondary, headers)
    }
}
