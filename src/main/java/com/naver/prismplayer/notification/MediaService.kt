package com.naver.prismplayer.notification

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes

/**
 * A service that keeps media sessions (a player's focus and its notification) going while the app
 * is in the background. Sessions are kept by id from [addSession] until they release; the service
 * stops itself when none is active.
 */
abstract class MediaService : Service() {
    private val sessions = LinkedHashMap<Int, ServiceSession>()

    override fun onBind(intent: Intent?): IBinder? = null

    /** Starts [session]; it is kept only when its [ServiceSession.initialize] succeeds. */
    fun addSession(session: ServiceSession): Boolean {
        if (!session.initialize()) return false
        sessions[session.sessionId] = session
        return true
    }

    /** Hands a keep-alive timeout to every session. */
    fun keepAlive(keepAliveTimeoutMs: Long, extra: Bundle?) {
        sessions.values.toList().forEach { it.onKeepAliveTimeout(keepAliveTimeoutMs, extra) }
    }

    override fun onDestroy() {
        sessions.values.toList().forEach { it.release() }
        super.onDestroy()
    }

    internal fun remove(session: ServiceSession) {
        sessions.remove(session.sessionId)
        if (!sessions.isActive()) stopSelf()
    }

    /** One session of [service]; active from a successful [initialize] until [release]. */
    abstract class ServiceSession(val service: MediaService, val sessionId: Int) {
        var isActive = false
            private set

        @CallSuper
        open fun initialize(): Boolean {
            isActive = true
            return true
        }

        /** The app left the session for [keepAliveTimeoutMs]; a session may hand its player over. */
        open fun onKeepAliveTimeout(keepAliveTimeoutMs: Long, extra: Bundle?) {
        }

        @CallSuper
        open fun release() {
            isActive = false
            service.remove(this)
        }

        /** A notification action: its [type] (see `actionName`), label, icon, and whether it is enabled or already on. */
        class Action @JvmOverloads constructor(
            val type: Int,
            val name: String,
            @DrawableRes val icon: Int,
            val isEnabled: Boolean = true,
            val isActive: Boolean = false
        )
    }
}
