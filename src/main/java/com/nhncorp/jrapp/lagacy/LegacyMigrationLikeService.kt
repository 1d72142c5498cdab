/*
 * Runs a one-shot foreground service that re-registers a list of legacy likes on the like
 * platform. An ACTION_MIGRATE_LIKE start command broadcasts that a migration has started. Unless
 * one is already running, it then shows a low-priority foreground notification, asks the stored
 * migrator for its likes and passes them to startMigration. Each like is checked and then re-liked
 * on a background task that waits on each request in turn. When the likes are done, or there are
 * none, stopMigrationForeground removes the notification, broadcasts the end and stops the
 * service, while the inForeground flag marks the span between these two points.
 */
package com.nhncorp.jrapp.lagacy

import air.com.nhncorp.jrapp.R
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.orhanobut.logger.Logger
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.like.LikeManager
import com.nhncorp.jrapp.data.request.LikeRequest
import com.nhncorp.jrapp.data.resp.LikeCreateResp
import com.nhncorp.jrapp.data.resp.LikeReadResp
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class LegacyMigrationLikeService: LegacyMigrationService() {
    companion object {

        const val NOTIFICATION_CHANNEL_ID = "JuniverLegacyMigrationNotification"
        const val NOTIFICATION_CHANNEL_NAME = "JuniverLegacyMigrationNotification"
        /**
         * ACTION_MIGRATE_LIKE is the start command this service handles; the other two actions are
         * broadcast to announce that a migration began and ended.
         */
        val ACTION_FOREGROUND_STARTED = "ACTION_FOREGROUND_STARTED"
        val ACTION_FOREGROUND_ENDED = "ACTION_FOREGROUND_ENDED"
        val ACTION_MIGRATE_LIKE = "ACTION_MIGRATE_LIKE"
    }

    private var inForeground = false

    /**
     * A null list leaves migration null and is handled after the let block; an empty list returns
     * from the whole method (let is inline) once beginMigration has run and the service is
     * stopped.
     */
    private fun startMigration(list: List<ContentListable>?) {
        var migration: Promise<*, Exception>? = null
        list?.let {
            LegacyMigrationService.JrClientMigrator.LegacyStorage.beginMigration(this)
            if(list.isNullOrEmpty()) {
                stopMigrationForeground()
                return
            }
            else {
                val totalCount = it.size
                val startTime = System.currentTimeMillis()
                var countFinished = 0
                // Runs off the main thread so the blocking get() calls below do not hold up the
                // UI; successUi and failUi both stop the service back on the UI thread.
                migration = task {
                    // Re-registers every legacy like on the like platform
                    for(like in it) {
                        // A failure on one like is logged and the loop moves on to the next.
                        // countFinished counts likes that got through without throwing, including
                        // those skipped for a missing key or category.
                        try {
                            val url = LikeManager.generateLikePlatformKey(like)
                            val categoryId = LikeManager.getLikePlatformCategoryId(like)
                            if(url!= null && categoryId != null) {
                                val checkDeferred = deferred<LikeReadResp,Exception>()
                                LikeRequest.likeCheck(url, checkDeferred)
                                // get() blocks this task until likeCheck settles the deferred; a
                                // rejected deferred throws here and lands in the catch.
                                val checkResult = checkDeferred.promise.get()
                                // The like is re-created only when the check returned both a guest
                                // token and a timestamp, which are passed on to LikeRequest.like.
                                checkResult.guestToken?.let { guestToken ->
                                    checkResult.timestamp?.let { timeStamp ->
                                        val likeDeferred = deferred<LikeCreateResp,Exception>()
                                        LikeRequest.like(url,
                                                categoryId, guestToken, timeStamp, likeDeferred)
                                        Logger.d("resp : ${likeDeferred.promise.get()}")
                                    }
                                }
                            }
                            countFinished++
                        } catch (e:Throwable) {
                            Logger.e(Log.getStackTraceString(e))
                        }
                    }
                }.successUi {
                    stopMigrationForeground()
                }.failUi {
                    stopMigrationForeground()
                }
            }
        }
        // Reached with migration still null only when list was null, because the empty case
        // returned and the non-empty case assigned the task.
        if (migration == null) {
            LegacyMigrationService.JrClientMigrator.LegacyStorage.beginMigration(this)
            stopMigrationForeground()
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // The service is only started, never bound.
        throw UnsupportedOperationException()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { _ ->
            intent.action?.let { action ->
                if (action == ACTION_MIGRATE_LIKE) {
                    // Sent on every migrate command, even when a migration is already running and
                    // no new one begins.
                    sendBroadcast(Intent(ACTION_FOREGROUND_STARTED))
                    if (!inForeground) {
                        onMigration()
                    }
                }
            }
        }
        // The system does not restart this service after killing it, so an interrupted migration
        // runs again only on a later start command.
        return Service.START_NOT_STICKY
    }

    fun onMigration() {
        startMigrationForeground()
        val migrator = LegacyMigrationService.JrClientMigrator.LegacyStorage.findMigrator(this)
        // The elvis below applies to the whole if-expression, so the service stops at once when no
        // migrator is found or requestLikes returns null; otherwise it is stopped later from
        // startMigration.
        if (migrator == null) {
            null
        } else {
            migrator.requestLikes {
                startMigration(it)
            }
        }
                ?: stopMigrationForeground()
    }

    fun startMigrationForeground() {
        // Set before the notification is shown, so a second migrate command during this migration
        // skips onMigration.
        inForeground = true
        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).apply {
            setContentTitle(getString(R.string.app_name))
            setContentText(getString(R.string.migration))
            setSmallIcon(R.drawable.ic_juniver)
            setAutoCancel(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
            // Lowered to minimum before the channel is created, and vibration and sound are turned
            // off, so the migration notice stays quiet.
            channel.importance = NotificationManager.IMPORTANCE_MIN
            channel.enableVibration(false)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(NOTIFICATION_CHANNEL_ID)
        } else {
            // Devices before O have no channels, so minimum priority is set on the notification
            // itself.
            builder.setPriority(Notification.PRIORITY_MIN)
        }
        startForeground(1, builder.build())
    }

    fun stopMigrationForeground() {
        // Passing true removes the notification along with leaving the foreground state.
        stopForeground(true)
        sendBroadcast(Intent(ACTION_FOREGROUND_ENDED))
        stopSelf()
        // Cleared last, so a later migrate command can start a new migration.
        inForeground = false
    }
}
