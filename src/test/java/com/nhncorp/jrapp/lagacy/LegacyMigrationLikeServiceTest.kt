package com.nhncorp.jrapp.lagacy

import android.app.Application
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import nl.komponents.kovenant.android.startKovenant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The likes kept in the older app's database are sent to the like server again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyMigrationLikeServiceTest {
    @Test
    fun theOldLikesArePostedAgain() {
        StubServer.start()
        StubServer.reset()
        val context = RuntimeEnvironment.getApplication()
        appContext = context
        Kotpref.init(context)
        startKovenant()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("juniverapp.db").apply { parentFile!!.mkdirs() }, null).apply {
            execSQL("CREATE TABLE themaTable (tagNo TEXT)")
            execSQL("INSERT INTO themaTable VALUES ('7')")
            execSQL("CREATE TABLE vodTable (serviceNo TEXT, contentsNo TEXT, type TEXT)")
            execSQL("INSERT INTO vodTable VALUES ('s1', '102', 'like'), ('s1', '101', 'recent')")
            close()
        }

        val service = Robolectric.buildService(
            LegacyMigrationLikeService::class.java, Intent(LegacyMigrationLikeService.ACTION_MIGRATE_LIKE)
        ).create().startCommand(0, 1).get()
        val end = System.currentTimeMillis() + 5000
        while (!shadowOf(service).isStoppedBySelf && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(JrNaverPref.isMigrationPromptSeen())
        // The theme's like is read for its token, then posted with it; the video rows carry no like category.
        assertEquals(listOf("GET", "POST"), StubServer.requests.map { it.method })
        val post = StubServer.requests.last()
        assertEquals("/JrNaverApp/like/v1/contents/theme_7", post.path)
        assertEquals("theme", JSONObject(post.body).getString("categoryId"))
    }
}
