package com.nhncorp.jrapp

import air.com.nhncorp.jrapp.R
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 네트워크 연결이 끊기면 알림 토스트를 띄운다. 등록할 때 바로 오는 sticky 방송은 건너뛴다.
 */
class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (isInitialStickyBroadcast) return
        if (!networkConnected) {
            showToast(context.getString(R.string.error_network_disconnected_singleline))
        }
    }
}
