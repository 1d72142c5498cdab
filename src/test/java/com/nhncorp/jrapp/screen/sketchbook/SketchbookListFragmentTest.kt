/*
 * Drives the sketchbook viewer end to end under Robolectric. App-wide singletons, a local image
 * server, storage permission and free space are set up first. A SettingActivity then hosts the
 * fragment, opened on the second of two drawings. After save is pressed, the test polls the main
 * looper until the success toast shows, then reads what reached the gallery from the content
 * resolver's recorded insert and captured output stream.
 */
package com.nhncorp.jrapp.screen.sketchbook

import air.com.nhncorp.jrapp.R
import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.SketchbookData
import com.nhncorp.jrapp.screen.setting.SettingActivity
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The sketchbook viewer opens a drawing and saves it, watermarked, to the gallery. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SketchbookListFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aSketchbookOpensAndSavesItsImage() {
        appContext = app
        Kotpref.init(app)
        Realm.init(app)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())
        // The returned base URL points each drawing's image at this local stub server.
        val base = StubServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Gives the data directory 100,000 blocks, all free and available, so the save finds room
        // to write.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        val saved = ByteArrayOutputStream()
        val drawings = listOf("My house", "My dog").map { name ->
            SketchbookData().apply { title = name; imageUrl = "$base/static/image.png" }
        }
        // Robolectric builds activities on the application's context, which has no display; the
        // viewer reads the display's size.
        ReflectionHelpers.setField(app.baseContext, "mContextType", 2)
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val resolver = shadowOf(activity.contentResolver)
        // Bytes the save writes to this URI land in saved; the path ends in 1 because the test
        // counts on the save's insert being the resolver's first.
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), saved)
        val fragment = SketchbookListFragment.newInstanceWithOffset(drawings, 2, 1)
        activity.supportFragmentManager.beginTransaction().add(R.id.frame, fragment).commitNow()
        // Runs the main-thread work queued while the fragment starts, so the buttons checked below
        // have settled.
        shadowOf(Looper.getMainLooper()).idle()
        // the second drawing is open: no next button, a previous one
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_next).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_prev).visibility)

        activity.findViewById<View>(R.id.btn_save).performClick()
        val success = app.getString(R.string.sketchbook_save_success)
        // Saving finishes off the main thread, so this polls up to 100 times: advance the main
        // looper 50 ms, check for the toast, sleep 50 ms real time, about 5 seconds in all.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (ShadowToast.showedToast(success)) break
            Thread.sleep(50)
        }

        assertTrue(ShadowToast.showedToast(success))
        // single() fails unless the save made exactly one insert.
        val row = resolver.insertStatements.single().contentValues
        // The name is the open drawing's title, an underscore, 14 digits and .png.
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(Regex("My dog_\\d{14}\\.png")))
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // The first four bytes are the PNG signature, showing image data was written, not just the
        // row.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), saved.toByteArray().copyOf(4))
        // an interrupted permission request delivers no result, and nothing is done
        fragment.onRequestPermissionsResult(101, emptyArray(), IntArray(0))
    }
}
