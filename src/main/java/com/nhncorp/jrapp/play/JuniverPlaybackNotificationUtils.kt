/*
 * Builds the ongoing notification shown during playback. makeNotification creates a builder tied
 * to NOTIFICATION_CHANNEL_ID and passes it to applyNotificationBuilder, which fills in the text,
 * icon and tap action. On Android O and later, that same call also registers the silent channel,
 * so the channel exists before the built notification is posted.
 */
package com.nhncorp.jrapp.play

import air.com.nhncorp.jrapp.R
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

class JuniverPlaybackNotificationUtils {

    companion object {
        /**
         * Must match the id given to the builder in makeNotification and to setChannelId.
         */
        const val NOTIFICATION_CHANNEL_ID = "JuniverPlaybackNotification"
        const val NOTIFICATION_CHANNEL_NAME = "JuniverPlaybackNotification"

        fun applyNotificationBuilder(context: Context, builder: NotificationCompat.Builder, typeName: String) {
            builder.apply {
                setContentTitle(context.getString(R.string.app_name))
                // The message string receives typeName as its format argument.
                setContentText(context.getString(R.string.notification_message, typeName))
                setSmallIcon(R.drawable.ic_notification)
                // Tapping the notification opens the app through the launch intent for its package
                // name.
                setContentIntent(PendingIntent.getActivity(context, 0, context.packageManager.getLaunchIntentForPackage("air.com.nhncorp.jrapp"), 0))
                setOngoing(true)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    (context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
                        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT).apply {
                            importance = NotificationManager.IMPORTANCE_DEFAULT
                            enableVibration(false)
                            // Vibration is off and the sound is null, so posts on this channel are
                            // silent.
                            setSound(null, null)
                        }
                        // Creating a channel whose id already exists does not fail, so this runs
                        // on every build.
                        createNotificationChannel(channel)
                    }
                    setChannelId(NOTIFICATION_CHANNEL_ID)
                } else {
                    // Devices before O have no channels, so the priority is set on the
                    // notification itself.
                    setPriority(Notification.PRIORITY_DEFAULT)
                }
            }
        }

        fun makeNotification(context: Context, typeName: String): Notification {
            return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).apply {
                applyNotificationBuilder(context, this, typeName)
            }.build()
        }
    }
}
