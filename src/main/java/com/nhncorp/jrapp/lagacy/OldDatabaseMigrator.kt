/*
 * Reads an old SQLite database file, if one is present, and passes its contents to migration
 * callbacks. Both overrides run their queries inside a Kovenant task, off the main thread, and
 * deliver results through successUi or failUi on the UI thread. extractBasic gathers the sound and
 * data-saver flags, a target age, character numbers, recently watched videos and a like count into
 * one Tuple7. extractLike builds its own list of liked themes and liked videos. Each call opens
 * its own readable database from the same file name and closes it when its queries finish.
 */
package com.nhncorp.jrapp.lagacy

import android.content.Context
import android.util.Log
import com.nhncorp.jrapp.data.ContentListable
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.ThemeData
import com.nhncorp.jrapp.data.like.CONTENT_CATEGORY_ID
import com.orhanobut.logger.Logger
import java.io.File
import nl.komponents.kovenant.CancelException
import nl.komponents.kovenant.combine.Tuple7
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * Built on JrClientMigrator, whose context it uses to find the data directory and open the file.
 */
internal class OldDatabaseMigrator(context: Context) : LegacyMigrationService.JrClientMigrator(context) {
    /**
     * Looked up inside the directory from getLegacyDataDir; if no regular file has this name,
     * nothing is read.
     */
    private val databaseFileName = "juniverapp.db"
    private val settingTableName = "settingTable"
    private val characterTableName = "characterTable"
    private val themeTableName = "themaTable"
    private val videoTableName = "vodTable"

    /**
     * Any uncaught exception fails the promise, so onDone receives false and migrateCallback is
     * not called. A missing file instead succeeds with all nulls.
     */
    override fun extractBasic(
        migrateCallback: (Boolean?, Boolean?, Int?, Boolean?, List<String>?, List<ContentListable>?, Int?) -> Unit,
        onDone: (Boolean) -> Unit
    ) {
        task {
            // A null directory throws CancelException, which fails the task and ends in
            // onDone(false).
            val dbParh = LegacyMigrationService.JrClientMigrator.getLegacyDataDir(context)
                ?: throw CancelException()
            File(dbParh, databaseFileName).run {
                if (exists() && isFile) {
                    val dbHelper = LegacyDatabaseHelper(context, absolutePath)
                    val ddb = dbHelper.readableDatabase

                    // Each value stays null when its row or table has no data, so the callback can
                    // tell an absent setting from false or zero.
                    var bgm: Boolean? = null
                    var effectSound: Boolean? = null
                    var targetAge: Int? = null
                    var dataSaverMode: Boolean? = null
                    var characters: ArrayList<String>? = null
                    var contents: ArrayList<ContentListable>? = null
                    var likeCount = 0

                    // The finally below closes the database even when a query throws. The
                    // settings, character and recent queries are not caught, so if any of them
                    // fails, the whole extraction is aborted.
                    try {
                    // Empty selection, group, having and order strings add no clause, so every row
                    // is returned.
                    val cursor = ddb.query(
                        settingTableName,
                        arrayOf("inforName", "inforFlag", "inforValue"),
                        "", arrayOf(), "", "", ""
                    )
                    try {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast) {
                            val key = cursor.getString(0)
                            // Column 0 holds the key. A flag in column 1 counts as true only when
                            // it is exactly "1". Unknown keys are ignored, and a repeated key
                            // keeps the value from its last row.
                            when (key) {
                                "backSnd" -> bgm = cursor.getString(1) == "1"
                                "effectSnd" -> effectSound = cursor.getString(1) == "1"
                                "ageSet" -> {
                                    // Blank or non-numeric values give null; for example, "7"
                                    // becomes 7 and "seven" becomes null.
                                    val age = cursor.getString(2)
                                    targetAge = if (age.isNullOrBlank()) {
                                        null
                                    } else {
                                        try {
                                            age.toInt()
                                        } catch (t: Throwable) {
                                            null
                                        }
                                    }
                                }
                                "dataUsed" -> dataSaverMode = cursor.getString(1) == "1"
                                else -> null
                            }
                            cursor.moveToNext()
                        }
                    }
                    } finally {
                        cursor.close()
                    }

                    val characterCursor = ddb.query(
                        characterTableName,
                        arrayOf("serviceNo"),
                        "", arrayOf(), "", "", ""
                    )
                    try {
                    if (characterCursor.moveToFirst()) {
                        val cList = arrayListOf<String>()
                        while (!characterCursor.isAfterLast) {
                            val c = characterCursor.getString(0)
                            cList.add(c)
                            characterCursor.moveToNext()
                        }
                        // Stays null when the table has no rows, because moveToFirst then returns
                        // false.
                        characters = cList.ifEmpty { null }
                    }
                    } finally {
                        characterCursor.close()
                    }

                    // Only rows of type 'recent' are read. Each becomes a MediaContentData with
                    // serviceNo taken from column 0 and contentsNo from column 1.
                    val recentCursor = ddb.query(
                        videoTableName,
                        arrayOf("serviceNo", "contentsNo"),
                        "type = 'recent'", arrayOf(), "", "", ""
                    )
                    try {
                    if (recentCursor.moveToFirst()) {
                        val clist = arrayListOf<ContentListable>()
                        while (!recentCursor.isAfterLast) {
                            val id = recentCursor.getString(0)
                            val cno = recentCursor.getString(1)
                            val c = MediaContentData(contentsNo = cno, serviceNo = id)
                            clist.add(c)
                            recentCursor.moveToNext()
                        }
                        contents = clist.ifEmpty { null }
                    }
                    } finally {
                        recentCursor.close()
                    }

                    // The like count covers both liked themes and liked videos.
                    try {
                        val themeCursor = ddb.query(
                            themeTableName,
                            arrayOf("tagNo"),
                            "", arrayOf(), "", "", ""
                        )
                        try {
                            likeCount += themeCursor.count
                        } finally {
                            themeCursor.close()
                        }
                    } catch (t: Throwable) {
                        Logger.e(Log.getStackTraceString(t))
                    }
                    try {
                        val likeCursor = ddb.query(
                            videoTableName,
                            arrayOf("serviceNo", "contentsNo"),
                            "type = 'like'", arrayOf(), "", "", ""
                        )
                        try {
                            likeCount += likeCursor.count
                        } finally {
                            likeCursor.close()
                        }
                    } catch (t: Throwable) {
                        Logger.e(Log.getStackTraceString(t))
                    }

                    } finally {
                        ddb.close()
                    }

                    // This leaves the task lambda from inside run, so the fallback below is
                    // reached only when there is no file.
                    return@task Tuple7(bgm, effectSound, targetAge, dataSaverMode, characters, contents, likeCount)
                }
            }
            // A missing database file is not an error: the callback receives nulls with a like
            // count of 0, and then onDone(true) runs.
            return@task Tuple7(null, null, null, null, null, null, 0)
        } successUi { data ->
            migrateCallback(data.first, data.second, data.third, data.fourth, data.fifth, data.sixth, data.seventh)
            onDone(true)
        } failUi { onDone(false) }
    }

    /**
     * Delivers liked themes first and then liked videos in one list, or null when both are empty
     * or the task fails. For 2 themes and 3 liked videos, the list has 5 items, with the themes at
     * indexes 0 and 1.
     */
    override fun extractLike(migrateCallback: (List<ContentListable>?) -> Unit) {
        task {
            var list: ArrayList<ContentListable>? = null
            // A null data directory throws CancelException, so failUi logs it and migrateCallback
            // receives null.
            File(LegacyMigrationService.JrClientMigrator.getLegacyDataDir(context) ?: throw CancelException(), databaseFileName).run {
                if (exists() && isFile) {
                    val dbHelper = LegacyDatabaseHelper(context, absolutePath)
                    val ddb = dbHelper.readableDatabase
                    // Themes and videos are queried in separate try blocks, so an error in one is
                    // logged and the other can still fill the list.
                    try {
                        val themeCursor = ddb.query(
                            themeTableName,
                            arrayOf("tagNo"),
                            "", arrayOf(), "", "", ""
                        )
                        if (themeCursor.moveToFirst()) {
                            val themes = arrayListOf<ContentListable>()
                            while (!themeCursor.isAfterLast) {
                                val h = themeCursor.getString(0)
                                // Themes are built from tagNo alone and get no like category id,
                                // unlike the videos below.
                                val t = ThemeData(h)
                                themes.add(t)
                                themeCursor.moveToNext()
                            }
                            if (!themes.isNullOrEmpty()) {
                                // The list is created only when rows exist, so it stays null
                                // rather than empty when there are none.
                                list = arrayListOf()
                                list!!.addAll(themes)
                            }
                        }
                        themeCursor.close()
                    } catch (t: Throwable) {
                        Logger.e(Log.getStackTraceString(t))
                    }
                    try {
                        val likeCursor = ddb.query(
                            videoTableName,
                            arrayOf("serviceNo", "contentsNo"),
                            "type = 'like'", arrayOf(), "", "", ""
                        )
                        // Rows of type 'like' become MediaContentData, with serviceNo taken from
                        // column 0 and contentsNo from column 1, tagged with CONTENT_CATEGORY_ID.
                        if (likeCursor.moveToFirst()) {
                            val likes = arrayListOf<ContentListable>()
                            while (!likeCursor.isAfterLast) {
                                val h = likeCursor.getString(0)
                                val c = likeCursor.getString(1)
                                val l = MediaContentData(
                                        contentsNo = c,
                                        serviceNo = h
                                ).apply { likePlatformCategoryId = CONTENT_CATEGORY_ID }
                                likes.add(l)
                                likeCursor.moveToNext()
                            }
                            if (!likes.isNullOrEmpty()) {
                                // Reuses the list started by the themes, so the videos are
                                // appended after them.
                                if (list == null) {
                                    list = arrayListOf()
                                }
                                list!!.addAll(likes)
                            }
                        }
                        likeCursor.close()
                    } catch (t: Throwable) {
                        Logger.e(Log.getStackTraceString(t))
                    }
                    ddb.close()
                }
            }
            // migrateCallback receives null both for a database without likes and for a failed
            // task.
            return@task list
        } successUi { data -> migrateCallback(data) } failUi { t -> Logger.e(Log.getStackTraceString(t)); migrateCallback(null) }
    }
}
