/*
 * Reads network and storage state. Each network getter queries the system ConnectivityManager
 * again on every access. On API 28 and above, the roaming and cellular checks read the active
 * network's NetworkCapabilities; older versions fall back to NetworkInfo.
 */
package com.nhncorp.jrapp

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs

import com.orhanobut.logger.Logger

val connectivity: ConnectivityManager
    get() = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

val networkRoaming: Boolean
    get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            // No active network gives null capabilities, which counts as roaming.
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING) != true
        } else {
            connectivity.activeNetworkInfo?.isRoaming ?: false
        }

// 데이터 디렉터리의 여유 공간 (최초 접근 시 한 번만 계산)
val availableStorageSize: Long =
    try {
        val dataDir = Environment.getDataDirectory().path
        val statFs = StatFs(dataDir)

        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes gives
        // 4096000.
        statFs.availableBlocksLong * statFs.blockSizeLong
    } catch (e: IllegalArgumentException) {
        Logger.e(e.localizedMessage ?: "")
        // A failed StatFs leaves the size at zero.
        0L
    }

val mobileConnected: Boolean
    get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        } else {
            connectivity.activeNetworkInfo?.let {
                it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE
            } ?: false
        }

val networkConnected: Boolean
    get() = connectivity.activeNetworkInfo?.isConnected == true

/**
 * Any connected network without cellular transport counts, not only Wi-Fi.
 */
val wifiConnected: Boolean
    get() = networkConnected && !mobileConnected
