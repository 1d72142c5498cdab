/*
 * Helpers that classify the device's current connection, find a local IP address, test legacy
 * connection types and read SIM carrier codes. getNetworkType uses NetworkCapabilities on Android
 * M and later and NetworkInfo before that. Both paths send a cellular subtype through
 * getCellularNetworkType and fall back to plain CELLULAR when it returns null. The connected
 * checks all go through isConnectedToTypes. Overloads without a context use the app-wide context
 * from Player2.AppComponent.
 */
package com.naver.prismplayer.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import com.naver.prismplayer.playback.Player2
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Locale
import java.util.regex.Pattern

private val IPV4_PATTERN = Pattern.compile(
        "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$")

/**
 * InetAddress.getByName may do a blocking DNS lookup for a non-literal host. Any exception it
 * throws becomes a null result instead of propagating.
 */
fun Uri.getIpAddress(): String? = runCatching {
    InetAddress.getByName(host).hostAddress
}.getOrNull()

/**
 * Falls back to NONE when the connectivity service is missing, no active network is found, or any
 * exception is thrown while querying.
 */
fun getNetworkType(context: Context): NetworkType {
    return try {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager ?: return NetworkType.NONE

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> connectivityManager.run {
                // Without capabilities for the active network there is nothing to classify, so the
                // result is NONE.
                val networkCapabilities = getNetworkCapabilities(activeNetwork)
                        ?: return NetworkType.NONE

                when {
                    // The checks run in the order Wi-Fi, ethernet, cellular, so a network that
                    // reports several transports takes the first match.
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    -> NetworkType.WIFI
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    -> NetworkType.ETHERNET
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    -> activeNetworkInfo.subtype.getCellularNetworkType() ?: NetworkType.CELLULAR
                    else -> NetworkType.NONE
                }
            }
            else -> {
                val networkInfo = connectivityManager.activeNetworkInfo
                // An absent network or one that is present but not connected both count as no
                // network.
                if (networkInfo == null || !networkInfo.isConnected) {
                    return NetworkType.NONE
                }

                when (networkInfo.type) {
                    // All three mobile variants share the same subtype mapping.
                    ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI, ConnectivityManager.TYPE_MOBILE -> {
                        networkInfo.subtype.getCellularNetworkType() ?: NetworkType.CELLULAR
                    }
                    ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                    ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
                    else -> NetworkType.NONE
                }
            }
        }
    } catch (e: Exception) {
        NetworkType.NONE
    }
}

/**
 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
 * address of the requested family. It returns null when none is found or enumeration throws.
 */
fun getLocalIpAddress(useIPv4: Boolean = true): String? {
    try {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        for (networkInterface in interfaces) {
            for (addr in networkInterface.inetAddresses) {
                if (!addr.isLoopbackAddress) {
                    // Uppercasing only changes the hex letters of IPv6 text, so IPv4 text passes
                    // through unchanged.
                    val sAddr = addr.hostAddress.uppercase(Locale.US)
                    val isIPv4 = IPV4_PATTERN.matcher(sAddr).matches()
                    if (isIPv4 == useIPv4) {
                        return if (useIPv4) {
                            sAddr
                        } else {
                            // strip the IPv6 zone suffix
                            val delim = sAddr.indexOf('%', 0)
                            // For example, "FE80::1%WLAN0" becomes "FE80::1".
                            if (delim < 0) sAddr.uppercase() else sAddr.substring(0, delim).uppercase()
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        // no address available; fall through to null
    }
    return null
}

/**
 * LTE is the only generation given its own type, and IWLAN is reported as WIFI. Unknown subtypes
 * return null so that callers can substitute CELLULAR.
 */
internal fun Int.getCellularNetworkType(): NetworkType? = when (this) {
    TelephonyManager.NETWORK_TYPE_1xRTT,
    TelephonyManager.NETWORK_TYPE_IDEN,
    TelephonyManager.NETWORK_TYPE_CDMA,
    TelephonyManager.NETWORK_TYPE_EDGE,
    TelephonyManager.NETWORK_TYPE_GPRS -> NetworkType.CELLULAR
    TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.LTE
    TelephonyManager.NETWORK_TYPE_UMTS,
    TelephonyManager.NETWORK_TYPE_EVDO_0,
    TelephonyManager.NETWORK_TYPE_EVDO_A,
    TelephonyManager.NETWORK_TYPE_EVDO_B,
    TelephonyManager.NETWORK_TYPE_HSDPA,
    TelephonyManager.NETWORK_TYPE_HSPA,
    TelephonyManager.NETWORK_TYPE_HSPAP,
    TelephonyManager.NETWORK_TYPE_HSUPA,
    TelephonyManager.NETWORK_TYPE_EHRPD,
    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkType.CELLULAR
    TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkType.WIFI
    else -> null
}

/**
 * True if any listed legacy type reports connected, and a type with no NetworkInfo counts as not
 * connected. The cast is not inside a try, so a failure propagates to the caller.
 */
internal fun isConnectedToTypes(context: Context, vararg types: Int): Boolean =
        context.getSystemService(Context.CONNECTIVITY_SERVICE).run {
            this as ConnectivityManager
            types.any { this.getNetworkInfo(it)?.isConnected == true }
        }

fun isEthernetConnected(context: Context): Boolean =
        isConnectedToTypes(context, ConnectivityManager.TYPE_ETHERNET)

/**
 * Ethernet is not counted here, only Wi-Fi or mobile.
 */
fun isNetworkConnected(context: Context): Boolean =
        isWifiConnected(context) || isMobileConnected(context)

fun isMobileConnected(context: Context): Boolean =
        isConnectedToTypes(context, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIMAX)

internal fun isWifiConnected(): Boolean = isWifiConnected(Player2.AppComponent.getInstance().context)

/**
 * A Bluetooth connection is counted as Wi-Fi.
 */
fun isWifiConnected(context: Context): Boolean =
        isConnectedToTypes(context, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_BLUETOOTH)

/**
 * Returns null when there is no TelephonyManager.
 */
fun getCarrierInfo(context: Context = Player2.AppComponent.getInstance().context): CarrierInfo? {
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    return tm?.let {
        val simOperator = it.simOperator?.nullIfEmpty()
        // MCC is the first three digits, MNC the rest
        val (simMcc, simMnc) = simOperator?.let {
            kotlin.runCatching {
                it.substring(0, 3) to it.substring(3)
            }.getOrNull()
        } ?: (null to null)

        CarrierInfo(
            it.isNetworkRoaming,
            simMcc, simMnc,
            it.networkCountryIso?.nullIfEmpty(), it.simCountryIso?.nullIfEmpty()
        )
    }
}
