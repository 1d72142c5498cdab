/*
 * Turns media-session actions into notification content and broadcast intents, and checks whether
 * contexts and sessions are still alive. Each action becomes a broadcast whose intent action is
 * built from its class and name. The broadcast carries the action's type as an extra, or 999 when
 * the action is disabled. addTo uses that PendingIntent either as the notification's content
 * intent (type 10) or as an action button. The other helpers only read state or produce labels.
 */
package com.naver.prismplayer.notification

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.core.app.NotificationCompat
import java.lang.ref.WeakReference

/**
 * For example, an action named PLAY in a class whose canonical name is a.B gives ACTION_a.B.PLAY.
 */
internal val MediaService.ServiceSession.Action.intentAction get() = "ACTION_${this::class.java.canonicalName}.${this.name}"

internal val WeakReference<Context>.isDestroyed: Boolean
    get() {
        // A cleared reference counts as destroyed. Wrappers are unwrapped to their base; a Service,
        // Application or other non-wrapper context counts as alive.
        var destroyed = true
        var context = get()
        loop@ while (context != null) {
            // Activity, Service and Application are all ContextWrapper subclasses, so they must be
            // matched first or they would be unwrapped instead.
            when (context) {
                is Activity -> {
                    return context.isDestroyed
                }
                is Service -> {
                    destroyed = false
                    break@loop
                }
                is Application -> {
                    destroyed = false
                    break@loop
                }
                is ContextWrapper -> {
                    context = context.baseContext
                }
                else -> {
                    destroyed = false
                    break@loop
                }
            }
        }
        return destroyed
    }

/**
 * An empty map gives false.
 */
internal fun Map<Int, MediaService.ServiceSession>.isActive(): Boolean {
    for (value in values) {
        if (value.isActive) {
            return true
        }
    }
    return false
}

internal fun MediaService.ServiceSession.Action.addTo(notification: NotificationCompat.Builder) {
    val context = notification.mContext
    val pendingIntent = this.toPendingIntent(context)
    when (type) {
        // CONTENT action
        10 -> {
            notification.setContentIntent(pendingIntent)
        }
        else -> {
            // Active non-content actions get no button, while the content action is set whatever
            // its state.
            if (!isActive) {
                notification.addAction(
                    this.icon, this.name, pendingIntent
                )
            }
        }
    }
}

/**
 * The broadcast is restricted to this app's package, and the receiver reads the type from the
 * extra.
 */
fun MediaService.ServiceSession.Action.toPendingIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
    context, 12, Intent(intentAction)
    .setPackage(context.packageName)
    .putExtra(
        "__ACTION_TYPE__",
        // 999: NOTHING
        if (this.isEnabled) this.type else 999
    ), PendingIntent.FLAG_CANCEL_CURRENT
)

fun actionName(action: Int) = when (action) {
    0 -> "CLOSE"
    1 -> "PLAY"
    2 -> "PAUSE"
    3 -> "PLAYPAUSE"
    4 -> "PREV"
    5 -> "NEXT"
    10 -> "CONTENT"
    999 -> "NOTHING"
    else -> "UNKNOWN#$action"
}
