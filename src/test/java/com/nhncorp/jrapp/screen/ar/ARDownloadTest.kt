package com.nhncorp.jrapp.screen.ar

import air.com.nhncorp.jrapp.R
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.contens_ui.ContentsAdapter
import com.nhncorp.jrapp.screen.home.ContentWebFragment
import com.nhncorp.jrapp.screen.home.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowStatFs

/**
 * The play zone's AR content from the launcher, on a device that declares AR: its download button in the list
 * fetches the model through ARDownloadService into its folder, and the downloaded content opens in the AR player.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON) // JrNaverApplication boots after the stub server is up
class ARDownloadTest {
    /** Lets the requests (on their own threads) answer, running what they post to the main thread. */
    private fun waitFor(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        throw AssertionError("not reached in time")
    }

    @Test
    fun theArContentDownloadsFromItsListThenOpensInTheArPlayer() {
        StubServer.start()
        StubServer.reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_AR, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 400 MB free: the download needs 300 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        JrNaverPref.setAllowMobileData(true) // the device is on mobile data
        // activities get a context of their own display, as on a device (the page reads the screen size from it)
        System.setProperty("robolectric.createActivityContexts", "true")
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
            waitFor { activity.findViewById<View>(R.id.frame_splash_video) == null }
            activity.findViewById<ViewGroup>(R.id.tutorial_age_layout)?.getChildAt(0)?.performClick()
            // the play zone opens on its AR contents
            activity.findViewById<View>(R.id.btn_play_zone_view).performClick()
            val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
            val adapter = list.adapter as ContentsAdapter
            // a tap within 500 ms (wall clock) of the one that opened the tab is ignored by the app
            waitFor { adapter.getDatas().any { it.contentsNo == "401" } && !adapter.fragment.isBusy() }
            assertEquals("AR_CONTENT", StubServer.requests.last { it.path.endsWith("character/contents") }.query["contentsTypeList"])
            list.measure(0, 0); list.layout(0, 0, 4000, 1000)
            val item = list.findViewHolderForAdapterPosition(adapter.getDatas().indexOfFirst { it.contentsNo == "401" })!!.itemView

            shadowOf(app).clearStartedServices()
            item.findViewById<View>(R.id.download_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(ARDownloadManager.isDownloadContents("401"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val intent = shadowOf(app).nextStartedService
            assertEquals(ARDownloadService::class.java.name, intent.component!!.className)
            Robolectric.buildService(ARDownloadService::class.java, intent).create().startCommand(0, 1)
            waitFor { !ARDownloadManager.isDownloadContents("401") }
            assertTrue(ARDownloadManager.existARContents("401"))
            assertArrayEquals(File("stubs/data/files/android.zip").readBytes(), ARDownloadManager.contentsFile("401").readBytes())
            assertEquals("/static/ar/v1.0.1/401/android.zip", StubServer.requests.single { it.path.contains("/static/ar/") }.path)
            // the row's own button shows the downloaded frame, with no rebind
            assertEquals(ARDownloadManager.DOWNLOAD_COMPLETE, item.findViewById<View>(R.id.download_button).tag)

            // downloaded, a tap opens its page, whose goto to ar.play starts the AR player on the model
            item.performClick()
            waitFor { activity.supportFragmentManager.fragments.any { it is ContentWebFragment } }
            val page = activity.supportFragmentManager.fragments.filterIsInstance<ContentWebFragment>().single()
            val webView = page.requireView().findViewById<WebView>(R.id.webView)
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
                "https://jr.msdl.naver.com/jrapp?cmd=goto&url=ar.play"))
            waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(UnityPlayerActivity::class.java.name, started.component!!.className)
            assertEquals(ARDownloadManager.contentsFile("401").absolutePath, started.getStringExtra("AssetPath"))
        } finally {
            System.clearProperty("robolectric.createActivityContexts")
            JrNaverPref.setAllowMobileData(false)
        }
    }
}
