/*
 * Robolectric tests of ContentWebFragment, added to a minimal AbsJrActivity host and loading from
 * the stub server. The first test makes Rx work synchronous and fakes storage and permissions. It
 * then hands the web view client the app's goto command for ar.play and checks the started AR
 * player and the downloaded file. The second test reports a failed subresource and checks that the
 * error layout stays hidden. tearDown clears the Rx hooks so they don't carry into other tests.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.data.MediaContentData
import com.nhncorp.jrapp.play.CampaignManager
import com.nhncorp.jrapp.screen.AbsJrActivity
import com.nhncorp.jrapp.screen.ar.ARDownloadManager
import com.nhncorp.jrapp.screen.ar.UnityPlayerActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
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
import java.io.File

/** A web page's goto command to ar.play downloads the page's AR content and opens it in the AR player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentWebFragmentTest {
    /**
     * Host gives the fragment an AbsJrActivity to live in, with the sound-on-create flag turned
     * off.
     */
    class Host : AbsJrActivity() {
        override val soundReadyOnCreate = false
        // The AppCompat context of a Robolectric activity has no display of its own.
        @Suppress("DEPRECATION")
        override fun getDisplay() = windowManager.defaultDisplay
    }

    @After
    fun tearDown() {
        // Undoes the trampoline handlers set in the first test, so later tests get their real
        // schedulers back.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun gotoArPlayOpensTheContentInTheArPlayer() {
        // start returns the base URL that both the AR host and the content URL are built on.
        val base = StubServer.start()
        StubServer.reset()
        val app = RuntimeEnvironment.getApplication()
        // appContext is set before Kotpref.init, so code reading the global sees this application.
        appContext = app
        Kotpref.init(app)
        // Trampoline runs the download and its callbacks on the calling thread, so everything is
        // done before the assertions.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        CampaignManager.arModelHost = "$base/static/ar/"
        // Gives the data directory 100_000 blocks, so a free-space check before the download
        // passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        // Granted up front, so no permission prompt interrupts the path to the AR player.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val content = MediaContentData().apply { contentsNo = "5"; objectUrl = "$base/static/image.png" }
        val fragment = ContentWebFragment.newInstance(content)
        // commitNow creates the fragment's view at once, so requireView below doesn't throw.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.requireView().findViewById<WebView>(R.id.webView)

        // A true result means the fragment handled the command itself and didn't let the WebView
        // load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
            "https://jr.msdl.naver.com/jrapp?cmd=goto&url=ar.play"))
        // Runs main-thread work the command posted, including the start of the AR activity.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(host).nextStartedActivity
        assertEquals(UnityPlayerActivity::class.java.name, started.component!!.className)
        val assetPath = started.getStringExtra("AssetPath")
        // The path comes from contentsNo "5", the number set on the content above.
        assertEquals(ARDownloadManager.contentsFile("5").absolutePath, assetPath)
        // The file on disk must match byte for byte the stub file the server serves.
        assertArrayEquals(File("stubs/data/files/android.zip").readBytes(), File(assetPath!!).readBytes())
    }

    @Test
    fun aBrokenImageKeepsThePage() {
        val base = StubServer.start()
        appContext = RuntimeEnvironment.getApplication()
        Kotpref.init(appContext)
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = ContentWebFragment.newInstance(MediaContentData().apply { contentsNo = "5"; objectUrl = "$base/static/page.html" })
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.requireView().findViewById<WebView>(R.id.webView)
        // A request that is not for the main frame, standing for a missing image inside the page.
        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("$base/static/missing.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }

        // The error argument is null, so the fragment must decide from the request alone.
        shadowOf(webView).webViewClient.onReceivedError(webView, image, null)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.layout_error).visibility)
    }
}
