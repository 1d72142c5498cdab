package com.nhncorp.jrapp.report

import android.app.Application
import android.os.Looper
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.JrNaverPref
import com.nhncorp.jrapp.api.StubServer
import com.nhncorp.jrapp.appContext
import nl.komponents.kovenant.android.startKovenant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The LCS visit reaches the log server and keeps the NNB cookie it answers with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LCSTest {
    @Test
    fun theVisitIsLoggedAndItsCookieKept() {
        StubServer.start()
        StubServer.reset()
        val context = RuntimeEnvironment.getApplication()
        appContext = context
        Kotpref.init(context)
        startKovenant()

        LCS().send()
        val end = System.currentTimeMillis() + 5000
        while (JrNaverPref.NNB.isBlank() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(JrNaverPref.NNB.isNotBlank())
        val visit = StubServer.requests.single()
        // The address is encoded once, so the server reads it as it is.
        assertEquals("client://jr.android.phone/", visit.query["u"])
    }
}
