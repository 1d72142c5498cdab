/*
 * Writes SQLite files where the app's legacy storage looks for them, then runs the data migration
 * service and after it the like migration service under Robolectric. It checks what reached the
 * app's preferences, character locks and history, and which likes were posted to the stub server.
 * setUp must prepare the stub server, preferences, Realm and Kovenant before any service starts.
 * migrate() keeps the services in order: the first must mark the migration done before the like
 * service runs. tearDown removes the locks the tests add.
 */
package com.nhncorp.jrapp.lagacy

import android.app.Application
import android.app.Service
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.JrNaverMigration
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.data.history.HistoryManager
import com.nhncorp.jrapp.data.limitation.RestrictionManager
import io.realm.Realm
import io.realm.RealmConfiguration
import nl.komponents.kovenant.android.startKovenant
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The database files an older version of the app left in the app's data folder: the migration service moves their
 * settings, locked characters and recents into the app, and the like migration posts their likes to the like server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyMigrationServiceTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.reset()
        appContext = context
        Kotpref.init(context)
        Realm.init(context)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(1).migration(JrNaverMigration()).build())
        startKovenant()
    }

    @After
    fun tearDown() = listOf("c1", "c2", "c3").forEach(RestrictionManager::remove)

    /**
     * Opens or creates the named file in the app's databases folder, making the folder first
     * because a fresh test app may lack it. It runs each statement in order and closes the file,
     * so the service later opens it on its own.
     */
    private fun oldDatabase(name: String, vararg sql: String) =
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null).apply {
            sql.forEach(::execSQL)
            close()
        }

    /**
     * Builds the service with an intent of the given action, creates it and delivers
     * onStartCommand with start id 1. It then polls done every 10 ms for up to 5 s, idling the
     * main looper each round so work the service posts there runs. It returns the service even if
     * done never held, so the caller must assert the outcome.
     */
    private fun <T : Service> run(service: Class<T>, action: String, done: (T) -> Boolean): T {
        val started = Robolectric.buildService(service, Intent(action)).create().startCommand(0, 1).get()
        val end = System.currentTimeMillis() + 5000
        while (!done(started) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return started
    }

    /**
     * Requires the legacy files to be found first, then runs the migration service until the done
     * flag is set. The like service runs until it stops itself, which must also mark the prompt as
     * seen. It returns each POST as a pair of its last path segment and its categoryId, in the
     * order received.
     */
    private fun migrate(): List<Pair<String, String>> {
        assertTrue(LegacyMigrationService.JrClientMigrator.LegacyStorage.find(context) != null)
        run(LegacyMigrationService::class.java, LegacyMigrationService.action) { JrNaverPref.isMigrationDone() }
        assertTrue(JrNaverPref.isMigrationDone())
        val likes = run(LegacyMigrationLikeService::class.java, LegacyMigrationLikeService.ACTION_MIGRATE_LIKE) {
            shadowOf(it).isStoppedBySelf
        }
        assertTrue(shadowOf(likes).isStoppedBySelf && JrNaverPref.isMigrationPromptSeen())
        // Each like is read for its token, then posted with it and its category.
        return StubServer.requests.filter { it.method == "POST" }
            .map { it.path.substringAfterLast('/') to JSONObject(it.body).getString("categoryId") }
    }

    @Test
    fun theOldDatabaseMovesIntoTheApp() {
        // settingTable rows are name, flag and value. backSnd flag 0 turns music off, effectSnd 1
        // and dataUsed 1 turn those on, and ageSet is read from its value, 5, not its flag.
        oldDatabase("juniverapp.db",
            "CREATE TABLE settingTable (inforName TEXT, inforFlag TEXT, inforValue TEXT)",
            "INSERT INTO settingTable VALUES ('backSnd', '0', ''), ('effectSnd', '1', ''), ('ageSet', '', '5'), ('dataUsed', '1', '')",
            "CREATE TABLE characterTable (serviceNo TEXT)",
            "INSERT INTO characterTable VALUES ('c1'), ('c2')",
            "CREATE TABLE themaTable (tagNo TEXT)",
            "INSERT INTO themaTable VALUES ('7')",
            "CREATE TABLE vodTable (serviceNo TEXT, contentsNo TEXT, type TEXT)",
            "INSERT INTO vodTable VALUES ('s1', '101', 'recent'), ('s1', '102', 'like'), ('s2', '103', 'recent')")

        val posted = migrate()

        assertFalse(JrNaverPref.bgmEnabled)
        assertTrue(JrNaverPref.effectSoundEnabled)
        assertEquals(5, JrNaverPref.agePreset)
        assertTrue(JrNaverPref.mobileDataEnabled)
        assertTrue(RestrictionManager.lockCharacterList().containsAll(listOf("c1", "c2")))
        // Only the 'recent' rows become history, 101 then 103; the 'like' row 102 is posted
        // instead.
        assertEquals(listOf("101", "103"), HistoryManager.getListOf(MediaContentData::class.java, 0, 10).map { it.contentId })
        // Theme tag 7 is posted as theme_7 under category theme, before video 102 under
        // videoContents.
        assertEquals(listOf("theme_7" to "theme", "102" to "videoContents"), posted)
    }

    @Test
    fun theOlderDatabasesMoveIntoTheApp() {
        // The older version kept one file each; a setting's row alone switches it.
        oldDatabase("appSettingInfor.db", "CREATE TABLE appInforTable (inforName TEXT)",
            "INSERT INTO appInforTable VALUES ('backSnd'), ('dataUsed')")
        // The empty service number must not become a lock.
        oldDatabase("characterLock.db", "CREATE TABLE characterLockContentTable (serviceNo TEXT)",
            "INSERT INTO characterLockContentTable VALUES ('c3'), ('')")
        // The row with a NULL contentsNo is not posted, so only 101 reaches the server.
        oldDatabase("likeContent.db", "CREATE TABLE likeContentTable (serviceNo TEXT, contentsNo TEXT)",
            "INSERT INTO likeContentTable VALUES ('s1', '101'), ('s1', NULL)")

        val posted = migrate()

        // No effectSnd row exists, yet effects end up on, while the backSnd and dataUsed rows turn
        // music off and mobile data on.
        assertFalse(JrNaverPref.bgmEnabled)
        assertTrue(JrNaverPref.effectSoundEnabled)
        assertTrue(JrNaverPref.mobileDataEnabled)
        assertTrue(RestrictionManager.lockCharacterList().contains("c3") && "" !in RestrictionManager.lockCharacterList())
        assertEquals(listOf("101" to "videoContents"), posted)
    }
}
