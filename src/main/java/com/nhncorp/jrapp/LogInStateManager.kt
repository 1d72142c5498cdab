package com.nhncorp.jrapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.nhn.android.login.NLoginManager

/**
 * [com.nhn.android.login.NLoginManager]에서 제공하는 [Intent]를 수신한 후 로그인 상태를 알려주는 매니저
 */
object LogInStateManager {

    private var isInitialized = false

    private var currentUserId: String? = null

    private var listener: EventListener? = null

    /**
     * 로그인 상태를 수신하는 리스너
     */
    interface EventListener {
        /** 이전에 로그인 했던 아이디와 다른 로그인을 하였을 때 실행 */
        fun onLogInUserChanged()

        /** 같은 로그인 아이디로 로그인 했을 때 실행 */
        fun onLogIn()

        /** 로그아웃 실행 시 실행 */
        fun onLogOut()
    }

    /**
     * 매니저의 [init]과 [release] 사이에 로그인 수신 이벤트 [Intent]를 수신합니다
     */
    private val loginEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.nhn.android.nid.login.finished" -> {

                    val loginId = NLoginManager.getEffectiveId()
                    // TextUtils.equals treats two nulls as equal, so a null previous ID counts as
                    // changed unless the new ID is also null.
                    val isNewLoginId = !TextUtils.equals(currentUserId, loginId)

                    currentUserId = loginId

                    if (isNewLoginId) {
                        listener?.onLogInUserChanged()
                    } else {
                        listener?.onLogIn()
                    }
                }

                "com.nhn.android.nid.logout.finished" -> {

                    // 로그아웃 시 [오토로그인여부] 설정값 초기화
                    JrNaverPref.jrautologin = false
                    // Clearing the ID makes the next non-null login report onLogInUserChanged.
                    currentUserId = null
                    listener?.onLogOut()
                }
            }
        }
    }

    /**
     * 로그인 상태 수신 이벤트 [BroadcastReceiver]를 초기화 합니다
     */
    fun init() {
        // Guard keeps a second init from registering the same receiver twice.
        if (isInitialized) return
        isInitialized = true

        val intentFilter = IntentFilter()
        // The started actions are registered but ignored by onReceive.
        intentFilter.addAction("com.nhn.android.nid.login.started")
        intentFilter.addAction("com.nhn.android.nid.login.finished")
        intentFilter.addAction("com.nhn.android.nid.logout.started")
        intentFilter.addAction("com.nhn.android.nid.logout.finished")

        LocalBroadcastManager.getInstance(appContext).registerReceiver(loginEventReceiver, intentFilter)

        // Seeding the current ID makes a later login with the same ID report onLogIn, not
        // onLogInUserChanged.
        currentUserId = NLoginManager.getEffectiveId()
    }

    /**
     * 로그인 상태 수신 이벤트 [BroadcastReceiver]를 해제 합니다
     */
    @Suppress("unused")
    fun release() {
        if (!isInitialized) return
        isInitialized = false

        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(loginEventReceiver)
    }

    fun setEventChangedListener(listener: EventListener) {
        // Only one listener is kept; this replaces any earlier one.
        this.listener = listener
    }
}
