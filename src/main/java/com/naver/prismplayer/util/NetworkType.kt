package com.naver.prismplayer.util

/** The kind of network the device is on ([getNetworkType]). */
enum class NetworkType {
    NONE,
    WIFI,
    ETHERNET,
    CELLULAR,
    LTE
}

/** The SIM's and the network's operator data ([getCarrierInfo]); MCC/MNC from the SIM operator code. */
data class CarrierInfo(
    val isRoaming: Boolean,
    val simMcc: String?,
    val simMnc: String?,
    val networkCountryIso: String?,
    val simCountryIso: String?
)

internal fun String.nullIfEmpty(): String? = ifEmpty { null }
