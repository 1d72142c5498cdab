package com.nhncorp.jrapp.lagacy

import android.app.Application
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.JrNaverMigration
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import io.realm.Realm
import io.realm.RealmConfiguration
import nl.komponents.kovenant.android.startKovenant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings, locked characters and recents of the older app's database move into the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyMigrationServiceTest {
    @Test
    fun theOldDatabaseMovesIntoTheApp() {
        val context = RuntimeEnvironment.getApplication()
        appContext = context
        Kotpref.init(context)
        Realm.init(context)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(1).migration(JrNaverMigration()).build())
        startKovenant()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("juniverapp.db").apply { parentFile!!.mkdirs() }, null).apply {
            execSQL("CREATE TABLE settingTable (inforName TEXT, inforFlag TEXT, inforValue TEXT)")
            execSQL("INSERT INTO settingTable VALUES ('backSnd', '0', ''), ('effectSnd', '1', ''), ('ageSet', '', '5'), ('dataUsed', '1', '')")
            execSQL("CREATE TABLE characterTable (serviceNo TEXT)")
            execSQL("INSERT INTO characterTable VALUES ('c1'), ('c2')")
            execSQL("CREATE TABLE themaTable (tagNo TEXT)")
            execSQL("CREATE TABLE vodTable (serviceNo TEXT, contentsNo TEXT, type TEXT)")
            execSQL("INSERT INTO vodTable VALUES ('s1', '101', 'recent'), ('s1', '102', 'like'), ('s2', '103', 'recent')")
            close()
        }
        assertTrue(LegacyMigrationService.JrClientMigrator.LegacyStorage.find(context) != null)

        Robolectric.buildService(LegacyMigrationService::class.java, Intent().setAction(LegacyMigrationService.action))
            .create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 5000
        while (!JrNaverPref.isMigrationDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(JrNaverPref.isMigrationDone())
        assertFalse(JrNaverPref.bgmEnabled)
        assertTrue(JrNaverPref.effectSoundEnabled)
        assertEquals(5, JrNaverPref.agePreset)
        assertTrue(JrNaverPref.mobileDataEnabled)
        assertEquals(setOf("c1", "c2"), RestrictionManager.lockCharacterList().toSet())
        assertEquals(listOf("101", "103"), HistoryManager.getListOf(MediaContentData::class.java, 0, 10).map { it.contentId })
    }
}
