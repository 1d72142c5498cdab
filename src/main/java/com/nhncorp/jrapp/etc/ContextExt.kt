/*
 * Context extensions that tie broadcast receivers to a lifecycle. Each receiver registers at
 * ON_START and unregisters at ON_STOP, so it fires only while the owner is started. The network
 * observer is returned for the caller to add to a lifecycle, while the volume observer adds itself
 * to the given owner. Volume is always read as the music-stream level.
 */
package com.nhncorp.jrapp.etc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * Only these connection types reach the network callback; any other type, or a missing one, is
 * dropped.
 */
val LIST_AVAILABLE_NETWORKS = arrayOf(
    ConnectivityManager.TYPE_MOBILE,
    ConnectivityManager.TYPE_ETHERNET,
    ConnectivityManager.TYPE_WIFI,
    ConnectivityManager.TYPE_WIMAX
)

/**
 * 네트워크 변화를 감지하는 옵저버 생성함수,
 * 파라미터 callback 에는 브로드캐스트로 받은 네트워크 타입이 전달된다.
 * 일단 가능한 네트워크상태만 감지한다. (LIST_AVAILABLE_NETWORKS 참고)
 * @param callback 네트워크가 바뀌었을때 실행할 함수
 * */
fun Context.createNetworkStateObserver(callback: (networkType: Int?) -> Unit): LifecycleObserver {
    val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra defaults to -1, and a null intent gives null. Both end as null,
            // which is never in the list, so no callback runs.
            val networkType = intent?.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1)
                .let {
                    if (it == -1) {
                        null
                    } else {
                        it
                    }
                }
            if (networkType in LIST_AVAILABLE_NETWORKS) {
                callback.invoke(networkType)
            }
        }
    }

    return object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun registerReceiver() {
            this@createNetworkStateObserver.registerReceiver(receiver, filter)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun unregisterReceiver() {
            this@createNetworkStateObserver.unregisterReceiver(receiver)
        }
    }
}

/**
 * 볼륨 변화를 감지하는 브로드 케스트 생성함수
 * 파라미터의 callback에는 현재 볼륨이 전달
 * @param owner Lifecycle 의 옵저버역할을 할 LifecycleOwner
 * @param callback 볼륨이 변했을때 실행할 함수
 * */
fun Context.createVolumeChangeObserver(owner: LifecycleOwner, callback: (newVolume: Int) -> Unit) {
    val volumeFilter = IntentFilter()
    volumeFilter.addAction("android.intent.action.HEADSET_PLUG")
    volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION")

    val volumeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The volume is read from AudioManager rather than from the intent, so a headset plug
            // event can pass an unchanged value.
            callback.invoke(getVolume())
        }
    }

    val volumeObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun registerObserver() {
            this@createVolumeChangeObserver.registerReceiver(volumeReceiver, volumeFilter)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun unregisterObserver() {
            this@createVolumeChangeObserver.unregisterReceiver(volumeReceiver)
        }
    }
    owner.lifecycle.addObserver(volumeObserver)
}

/**
 * 현재 시스템 볼륨을 반환하는 함수
 * @return 현재 시스템 볼륨
 * */
fun Context.getVolume(): Int {
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
}

/**
 * True only when the music stream's index is 0, regardless of any other stream.
 */
fun Context.isVolumeTurnedOff(): Boolean {
    return getVolume() == 0
}
