/*
 * Both tests run PapagoDownloadDialog against the stub server. In one, a clock skewed by an hour
 * makes the check fail, and the test waits for the dialog to close. The other replaces the Rx
 * schedulers with trampolines and stores a schema fetched beforehand. It starts
 * PapagoDownloadService by hand and waits for the dialog to close. It then checks the saved files
 * and preferences, and the PapagoKidsActivity the host was asked to open. waitWhileShowing is the
 * loop both tests end on, and tearDown undoes whatever scheduler hooks or clock offset either one
 * set.
 */
package com.nhncorp.jrapp.common

import air.com.nhncorp.jrapp.R
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chibatching.kotpref.Kotpref
import com.google.gson.Gson
import com.nhncorp.jrapp.PapagoKidsPref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.request.PapagoDataRequest
import com.nhncorp.jrapp.screen.papago.PapagoKidsActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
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
import java.io.File

/** The word cards download with the dialog's service, and the corner then shows their category. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PapagoDownloadTest {
    /**
     * Runs even when a test fails, so trampoline schedulers never leak into later tests.
     */
    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        // The offset is static on StubServer and would otherwise outlive the test.
        StubServer.clockOffsetMillis = 0
    }

    /** Runs the main looper while [dialog] shows, for up to 10 s. */
    private fun waitWhileShowing(dialog: PapagoDownloadDialog) {
        // The deadline is wall-clock time; on timeout the loop just returns, and the caller's
        // assertFalse reports it.
        val end = System.currentTimeMillis() + 10_000
        while (dialog.isShowing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives work on real background threads time to finish between looper runs.
            Thread.sleep(10)
        }
    }

    @Test
    fun aFailedVersionCheckClosesTheDialog() {
        StubServer.start()
        StubServer.reset()
        appContext = RuntimeEnvironment.getApplication()
        // The server refuses the version check: the device's clock is an hour off.
        StubServer.clockOffsetMillis = 60 * 60 * 1000L
        // No scheduler hooks here, so the check runs on real threads and only the waiting loop
        // lets it complete.
        val dialog = PapagoDownloadDialog(Robolectric.buildActivity(Activity::class.java).setup().get(), null).apply { show() }
        waitWhileShowing(dialog)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun downloadCompletesAndTheCornerShowsTheCategory() {
        StubServer.start()
        StubServer.reset()
        val app = RuntimeEnvironment.getApplication()
        appContext = app
        Kotpref.init(app)
        // Trampolines run the download's Rx work on the calling thread, so it finishes inside the
        // service's startCommand.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // The schema comes straight from the stub server and is stored as JSON before the dialog
        // is built.
        PapagoKidsPref.schemaJson = Gson().toJson(PapagoDataRequest.fetchContentSchema(1).blockingFirst())

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = PapagoDownloadDialog(host, null).apply { show() }
        dialog.convertToDownloadView()
        // Under Robolectric, starting a service only records its intent; it is read back next and
        // run by hand.
        dialog.startDownloadService()
        val intent = shadowOf(app).nextStartedService
        assertEquals(PapagoDownloadService::class.java.name, intent.component!!.className)
        // Flags 0 and start id 1, as a first start would pass.
        Robolectric.buildService(PapagoDownloadService::class.java, intent).create().startCommand(0, 1)
        waitWhileShowing(dialog)

        assertFalse(dialog.isShowing)
        assertTrue(PapagoKidsPref.isDownloaded)
        // single() fails unless the stub schema has exactly one category, and one content under
        // it.
        val category = PapagoKidsPref.schemaData.categories.single()
        assertTrue(File(category.savedPath!!).length() > 0)
        assertTrue(File(category.contents.single().localizedDatas[0].ttsSavedPath!!).length() > 0)
        // The dialog opened the corner through its host, so the host's shadow holds the intent.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(PapagoKidsActivity::class.java.name, opened.component!!.className)
        val corner = Robolectric.buildActivity(PapagoKidsActivity::class.java, opened).setup().get()
        val list = corner.findViewById<RecyclerView>(R.id.list_categories)
        // A measure spec of 0 is UNSPECIFIED; the layout is what makes the RecyclerView create
        // child views, without which getChildAt(0) would be null.
        list.measure(0, 0); list.layout(0, 0, 1000, 500)
        assertEquals("과일", list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text)
        // A newer schema announced afterwards needs its own download: the saved files are the old one's.
        PapagoKidsPref.schemaVersion++
        assertFalse(PapagoKidsPref.isDownloaded)
        // Reached only if every assertion passed.
        PapagoKidsPref.clear()
    }
}
