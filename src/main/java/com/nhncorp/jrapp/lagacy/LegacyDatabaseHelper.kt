package com.nhncorp.jrapp.lagacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens a database file of an older version of the app as it is, only to read it.
 */
internal class LegacyDatabaseHelper(context: Context, path: String) : SQLiteOpenHelper(context, path, null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
