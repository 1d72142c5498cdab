/*
 * Each test drives JrServiceFactory's service against the stub server and reads what
 * handleResponse makes of the answer. That answer is either a response whose code comes from the
 * body or from the HTTP status, or a failure rethrown by blockingFirst. runCatching captures the
 * failures so their type can be checked.
 */
package com.nhncorp.jrapp.api

import android.app.Application
import com.nhncorp.jrapp.data.LikeReqBody
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.resp.DdadoriMetaDataResp
import com.nhncorp.jrapp.data.resp.LikeCreateResp
import com.nhncorp.jrapp.data.resp.LikeReadResp
import com.nhncorp.jrapp.data.resp.ResultResp
import com.nhncorp.jrapp.data.resp.VideoInfoResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

/** The rules every response goes through (ResponseHandlersKt), over JrServiceFactory's services from the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResponseRulesTest {
    /**
     * The first like of theme_7 is expected to be answered 200, so each test begins with a
     * started, reset stub server and no like of it left behind.
     */
    @Before
    fun setUp() {
        StubServer.start()
        StubServer.reset()
    }

    /**
     * Reads first, then creates with the read's guest token and timestamp; a read without a
     * timestamp fails here at !!, before any create is sent.
     */
    private fun likeTheme(): LikeCreateResp {
        val read = JrServiceFactory.jrService.like("theme_7").handleResponse<LikeReadResp>().blockingFirst()
        val body = LikeReqBody("theme", read.guestToken, read.timestamp!!.toLong())
        return JrServiceFactory.jrService.like("theme_7", body).handleResponse<LikeCreateResp>().blockingFirst()
    }

    /**
     * Only the contents number and geocode vary, so "KR" against "US" alone decides between the
     * 200 and 406 answers below.
     */
    private fun videoInfo(contentsNo: String, geocode: String): VideoInfoResp = JrServiceFactory.jrService
        .getVideoInfo("2", contentsNo, "", geocode, null, null, null, null, "VIDEO,GROUP_VIDEO", null)
        .handleResponse<VideoInfoResp>().blockingFirst()

    @Test
    fun codeComesFromTheBodyAndAnEmptyBodyCarriesTheHttpStatus() {
        assertEquals(200, likeTheme().code)
        // The second like of the same contents is answered 409 in a body sent with HTTP 200.
        assertEquals(409, likeTheme().code)

        val info = videoInfo("201", "KR")
        assertEquals(200, info.code)
        assertEquals("V100", info.videoId)
        // Not served in the country: code 406 in the body.
        assertEquals(406, videoInfo("201", "US").code)

        // A write answered with no content.
        assertEquals(204, JrServiceFactory.jrService.postPrivacyAgreed().handleResponse<ResultResp>().blockingFirst().code)
    }

    @Test
    fun errorCode025IsATimeMismatchAndOtherErrorsAreHttpErrors() {
        // An hour's offset makes the stub server's clock disagree with the device's, which
        // handleResponse reports as TimeMissMatchException.
        StubServer.clockOffsetMillis = 60 * 60 * 1000L
        val mismatch = runCatching { JrServiceFactory.jrService.getBlockContents().handleResponse().blockingFirst() }
        assertTrue(mismatch.exceptionOrNull() is GWNaverRequest.TimeMissMatchException)

        // Put back before the next call, or it would fail with the same mismatch instead of the
        // 403.
        StubServer.clockOffsetMillis = 0
        // The face song data before the privacy agreement: 403.
        val forbidden = runCatching {
            JrServiceFactory.jrService.getDdadoriMetaData("1", "101").handleResponse<DdadoriMetaDataResp>().blockingFirst()
        }
        // If the call succeeds, the exception is null and the cast fails, so an unexpected success
        // also fails the test.
        assertEquals(403, (forbidden.exceptionOrNull() as HttpException).code())
    }
}
