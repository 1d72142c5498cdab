package com.nhncorp.jrapp.screen.ddadori

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import com.nhncorp.jrapp.play.DdadoriManager
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The face song's faces come only after the privacy agreement, and a captured face is uploaded as the user's. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DdadoriCreateViewModelTest {
    private lateinit var base: String

    @Before
    fun setUp() {
        base = StubServer.start()
        StubServer.reset()
        appContext = RuntimeEnvironment.getApplication()
        Kotpref.init(RuntimeEnvironment.getApplication())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun refusedUntilPrivacyAgreedThenCapturedFaceIsUploaded() {
        val viewModel = DdadoriCreateViewModel()
        viewModel.downloadDdadoriInfo("7", "101")
        assertEquals(403, viewModel.isCreateError.value)

        (URL("$base/JrNaverApp/jrnaver/v1/myfacesong/agreement").openConnection() as HttpURLConnection)
            .apply { requestMethod = "POST" }.responseCode
        viewModel.downloadDdadoriInfo("7", "101")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf(1, 2), viewModel.ddadoriFaceList.value!!.keys)

        val face = File(appContext.cacheDir, "face.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        viewModel.setCaptureResult(2, face.path)
        viewModel.createDdadori("7", "101")
        shadowOf(Looper.getMainLooper()).idle()

        val put = StubServer.requests.last { it.method == "PUT" }
        assertTrue(put.path, put.path.endsWith("myfacesong/7/101"))
        assertTrue(put.body, put.body.contains("\"faceNo\":2"))
        assertEquals(true, viewModel.isCompleteFinish.value)
        assertTrue(DdadoriManager.isMyDdadoriContent("101"))
    }
}
