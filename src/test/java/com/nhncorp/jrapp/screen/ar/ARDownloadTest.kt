package com.nhncorp.jrapp.screen.ar

import android.app.Application
import android.os.Environment
import android.os.Looper
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.play.CampaignManager
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowStatFs

/** An AR content of the play zone downloads from the AR model host into its folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ARDownloadTest {
    @Test
    fun theArContentDownloadsThroughTheService() {
        val base = StubServer.start()
        StubServer.reset()
        val app = RuntimeEnvironment.getApplication()
        appContext = app
        CampaignManager.arModelHost = "$base/static/ar/"
        // 400 MB free: the download needs 300 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)

        ARDownloadManager.startDownload(app, "5", ARDownloadManager.downloadUrl("5"))
        assertTrue(ARDownloadManager.isDownloadContents("5"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val intent = shadowOf(app).nextStartedService
        assertEquals(ARDownloadService::class.java.name, intent.component!!.className)
        Robolectric.buildService(ARDownloadService::class.java, intent).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10_000
        while (ARDownloadManager.isDownloadContents("5") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertFalse(ARDownloadManager.isDownloadContents("5"))
        assertTrue(ARDownloadManager.existARContents("5"))
        assertArrayEquals(File("stubs/data/files/android.zip").readBytes(), ARDownloadManager.contentsFile("5").readBytes())
        assertEquals("/static/ar/v1.0.1/5/android.zip", StubServer.requests.single().path)
    }
}
