package com.naver.prismplayer.ad

/** The kind of an ad by the type name its meta carries; only a [TEXT] ad shows as a text banner. */
enum class AdType {
    TEXT;

    companion object {
        /** The type named [type] (any case); null for a name of no known type. */
        @JvmStatic
        fun parse(type: String?): AdType? = values().firstOrNull { it.name.equals(type, ignoreCase = true) }
    }
}
