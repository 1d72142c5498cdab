package com.nhncorp.jrapp.report

import android.app.Application
import android.os.Looper
import com.chibatching.kotpref.Kotpref
import com.nhncorp.jrapp.api.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Click logs reach the log server one after another, in the order they were sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SPLogManagerTest {
    @Test
    fun clicksArePostedInOrderWithTheirPageAndItem() {
        Kotpref.init(RuntimeEnvironment.getApplication())
        StubServer.start()
        StubServer.reset()
        // Sets the page name that the two click logs below carry.
        SPLogManager.logScreen("sublist")
        ReportCode.CODE_NOTI_GO.send(contentsNo = "101", rank = "2")
        ReportCode.sendEvent(ReportCode.CODE_EVENT_IMAGE, url = "http://event")

        val end = System.currentTimeMillis() + 5000
        // A function rather than a list, so each call reads the requests received so far.
        val logs = { StubServer.requests.filter { it.path.startsWith("/splog/") } }
        while (logs().size < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val bodies = logs().map { it.body }
        assertEquals(listOf("event=screen&page=sublist", "code=CODE_NOTI_GO&page=sublist&contentsNo=101&rank=2",
            "code=CODE_EVENT_IMAGE&page=sublist&webUrl=http%3A%2F%2Fevent"), bodies)
        // The log server gets the browser id cookie (empty until LCS has answered with one).
        assertTrue(logs()[1].headers["Cookie"]!!.startsWith("NNB="))
    }
}
