/*
 * Migrates an older install by reading settings, locked character service numbers and liked
 * content from three SQLite files in the legacy directory, then passing the results to callbacks
 * on the UI thread. Both overrides read the databases inside a Kovenant background task and hand
 * the outcome to successUi or failUi. A database is opened only when its file exists. An error
 * inside one database is logged and leaves that database's values as they were, while the others
 * are still read. Only a missing legacy directory fails the whole task.
 */
package com.nhncorp.jrapp.lagacy

import android.content.Context
import android.util.Log
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.like.CONTENT_CATEGORY_ID
import com.orhanobut.logger.Logger
import java.io.File
import nl.komponents.kovenant.CancelException
import nl.komponents.kovenant.combine.Tuple5
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

internal class OlderDatabaseMigrator(context: Context) : LegacyMigrationService.JrClientMigrator(context) {

    /**
     * These database file names resolve against the directory from getLegacyDirectory, and each
     * table name is queried in its matching file.
     */
    private val settingDbName = "appSettingInfor.db"
    private val lockCharacterDbName = "characterLock.db"
    private val likeDbName = "likeContent.db"
    private val appInfoTableName = "appInforTable"
    private val characterLockTableName = "characterLockContentTable"
    private val likeTableName = "likeContentTable"

    override fun extractBasic(migrateCallback: (useBGM: Boolean?, useEffect: Boolean?, ageLimit: Int?, useMeteredNetwork: Boolean?, lockCharacter: List<String>?, recentes: List<ContentListable>?, likeCount: Int?) -> Unit, onDone: (Boolean) -> Unit) {
        task {
            // With no legacy directory, migrateCallback never runs and onDone receives false.
            val legacy = LegacyMigrationService.JrClientMigrator.getLegacyDirectory(context) ?: throw CancelException() // Throw CancelException to ensure the onFail fires

            // Null means no row was seen. A listed row only ever sets one fixed value, so a table
            // holding just "backSnd" yields background=false, effect=null, mobileDownload=null.
            var effect: Boolean? = null
            var background: Boolean? = null
            var mobileDownload: Boolean? = null
            val settingDb = File(legacy, settingDbName)
            if (settingDb.exists() && settingDb.isFile) {
                try {
                    LegacyDatabaseHelper(context, settingDb.absolutePath).readableDatabase.use { db ->
                        val cursor = db.query(appInfoTableName, arrayOf("inforName"), "", emptyArray(), "", "", "")
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast) {
                                when (cursor.getString(0)) {
                                    "backSnd" -> {
                                        background = false
                                    }
                                    "effectSnd" -> {
                                        effect = false
                                    }
                                    "dataUsed" -> {
                                        mobileDownload = true
                                    }
                                    else -> {
                                    }
                                }
                                cursor.moveToNext()
                            }
                        }
                        cursor.close()
                    }
                } catch (t: Throwable) {
                    // Flags already set by rows read before the error are kept.
                    Logger.e(Log.getStackTraceString(t))
                }
            }

            var lockCharacter: List<String>? = null
            val lockDb = File(legacy, lockCharacterDbName)
            if (lockDb.exists() && lockDb.isFile) {
                try {
                    LegacyDatabaseHelper(context, lockDb.absolutePath).readableDatabase.use { db ->
                        val cursor = db.query(characterLockTableName, arrayOf("serviceNo"), "", emptyArray(), "", "", "")
                        if (cursor.moveToFirst()) {
                            // Blank or null serviceNo values are dropped. For example, rows "" and
                            // "12" give ["12"]. A list left empty becomes null rather than an
                            // empty list.
                            lockCharacter = mutableListOf<String>().also { list ->
                                while (!cursor.isAfterLast) {
                                    cursor.getString(0)
                                        ?.takeIf { it.isNotBlank() }
                                        ?.let { service ->
                                            list.add(service)
                                        }
                                    cursor.moveToNext()
                                }
                            }.takeIf { it.isNotEmpty() }
                        }
                        cursor.close()
                    }
                } catch (t: Throwable) {
                    Logger.e(Log.getStackTraceString(t))
                }
            }

            // Starts at 0 rather than null, so a missing file or a failed query reports 0 likes.
            var likeCount = 0
            val wordDb = File(legacy, likeDbName)
            if (wordDb.exists() && wordDb.isFile) {
                try {
                    LegacyDatabaseHelper(context, wordDb.absolutePath).readableDatabase.use { db ->
                        val cursor = db.query(likeTableName, arrayOf("serviceNo", "contentsNo"), "", emptyArray(), "", "", "")
                        // Counts every row, including rows with blank fields that extractLike
                        // skips, so this count can exceed the size of the list extractLike
                        // delivers.
                        likeCount = cursor.count
                        cursor.close()
                    }
                } catch (t: Throwable) {
                    Logger.e(Log.getStackTraceString(t))
                }
            }

            // The tuple order must match the destructuring below. This migrator has no age limit
            // or recent items, so those callback arguments are passed as null.
            Tuple5(background, effect, mobileDownload, lockCharacter, likeCount)
        } successUi { (background, effect, mobileDownload, lockCharacter, likeCount) ->
            migrateCallback(background, effect, null, mobileDownload, lockCharacter, null, likeCount)
            // Reports success even when none of the three database files existed.
            onDone(true)
        } failUi {
            onDone(false)
        }
    }

    /**
     * Builds one MediaContentData per like row and tags each with CONTENT_CATEGORY_ID. The
     * callback receives null both on failure and when no usable rows exist, so callers cannot tell
     * these cases apart.
     */
    override fun extractLike(migrateCallback: (like: List<ContentListable>?) -> Unit) {
        task {
            val legacy = LegacyMigrationService.JrClientMigrator.getLegacyDirectory(context) ?: throw CancelException() // Throw CancelException to ensure the onFail fires

            var usersRecentWords: MutableList<ContentListable>? = null
            val wordDb = File(legacy, likeDbName)
            if (wordDb.exists() && wordDb.isFile) {
                try {
                    LegacyDatabaseHelper(context, wordDb.absolutePath).readableDatabase.use { db ->
                        val cursor = db.query(likeTableName, arrayOf("serviceNo", "contentsNo"), "", emptyArray(), "", "", "")
                        if (cursor.moveToFirst()) {
                            usersRecentWords = mutableListOf<ContentListable>().also { list ->
                                while (!cursor.isAfterLast) {
                                    val service = cursor.getString(0)?.takeIf { it.isNotBlank() }
                                    val header = cursor.getString(1)?.takeIf { it.isNotBlank() }
                                    // A row needs both a non-blank serviceNo and a non-blank
                                    // contentsNo. For example, ("7", " ") is skipped.
                                    if (service != null && header != null) {
                                        MediaContentData(
                                            contentsNo = header,
                                            serviceNo = service
                                        ).apply { likePlatformCategoryId = CONTENT_CATEGORY_ID }.let(list::add)
                                    }
                                    cursor.moveToNext()
                                }
                            }.takeIf { it.isNotEmpty() }
                        }
                        cursor.close()
                    }
                } catch (t: Throwable) {
                    Logger.e(Log.getStackTraceString(t))
                }
            }

            // Null unless the file existed and at least one row passed the check above.
            usersRecentWords
        } successUi { usersRecentWords ->
            migrateCallback(usersRecentWords)
        } failUi { t ->
            Logger.e(Log.getStackTraceString(t))
            // Runs only when the task throws, which here means a missing legacy directory. Errors
            // inside the database read were already caught above.
            migrateCallback(null)
        }
    }
}
