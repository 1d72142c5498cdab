package com.nhncorp.jrapp.lagacy

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import java.io.File

/**
 * Moves the settings, locked characters and recently played contents of an older version of the
 * app (its SQLite files) into the current storage, once. Likes are moved by
 * LegacyMigrationLikeService, when the user agrees.
 */
open class LegacyMigrationService : Service() {
    companion object {
        const val action = "ACTION_MIGRATE_BASIC"
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val migrator = JrClientMigrator.LegacyStorage.findMigrator(this)
        if (intent?.action != action || migrator == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        migrator.extractBasic({ bgm, effect, ageLimit, mobileData, lockCharacters, recents, _ ->
            bgm?.let { JrNaverPref.bgmEnabled = it }
            effect?.let { JrNaverPref.effectSoundEnabled = it }
            ageLimit?.let { JrNaverPref.agePreset = it }
            mobileData?.let { JrNaverPref.mobileDataEnabled = it }
            lockCharacters?.forEach { RestrictionManager.add(it) }
            recents?.reversed()?.forEach { HistoryManager.put(it) }
        }) {
            JrNaverPref.setLastMigrationEndMillis(System.currentTimeMillis())
            stopSelf()
        }
        return START_NOT_STICKY
    }

    /**
     * Reads one older version's files; the callbacks run on the UI thread.
     */
    abstract class JrClientMigrator(val context: Context) {
        abstract fun extractBasic(
            migrateCallback: (Boolean?, Boolean?, Int?, Boolean?, List<String>?, List<ContentListable>?, Int?) -> Unit,
            onDone: (Boolean) -> Unit
        )

        abstract fun extractLike(migrateCallback: (List<ContentListable>?) -> Unit)

        fun requestLikes(callback: (List<ContentListable>?) -> Unit) = extractLike(callback)

        companion object {
            /** Where the older versions kept their databases; null when there is nothing. */
            fun getLegacyDirectory(context: Context): File? =
                context.getDatabasePath(OLD_DATABASE).parentFile?.takeIf { it.isDirectory }

            fun getLegacyDataDir(context: Context): String? = getLegacyDirectory(context)?.absolutePath

            private const val OLD_DATABASE = "juniverapp.db"
            private const val OLDER_DATABASE = "appSettingInfor.db"
            private const val OLDER_LIKE_DATABASE = "likeContent.db"
        }

        object LegacyStorage {
            /** The database of the older version found on the device, if any. */
            fun find(context: Context): File? = getLegacyDirectory(context)?.let { dir ->
                listOf(OLD_DATABASE, OLDER_DATABASE).map { File(dir, it) }.firstOrNull { it.isFile }
            }

            fun findMigrator(context: Context): JrClientMigrator? = when (find(context)?.name) {
                OLD_DATABASE -> OldDatabaseMigrator(context)
                OLDER_DATABASE -> OlderDatabaseMigrator(context)
                else -> null
            }

            /** The file that holds the older version's likes, if any. */
            fun findLegacyLikes(context: Context): File? = getLegacyDirectory(context)?.let { dir ->
                listOf(OLD_DATABASE, OLDER_LIKE_DATABASE).map { File(dir, it) }.firstOrNull { it.isFile }
            }

            fun beginMigration(context: Context) = JrNaverPref.setMigrationPromptSeen(true)
        }
    }
}
