package com.nhncorp.jrapp.api

import android.app.Application
import com.nhncorp.jrapp.data.request.GWNaverRequest
import com.nhncorp.jrapp.data.resp.BlockResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

/** The rules every response goes through (ResponseHandlersKt), over Retrofit from a local server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResponseRulesTest {
    @Before
    fun setUp() = LocalServer.start()

    private fun blockList(): Result<BlockResp> =
        runCatching { JrServiceFactory.jrService.getBlockContents().handleResponse().blockingFirst() }

    @Test
    fun codeComesFromTheBodyAndAnEmptyBodyCarriesTheHttpStatus() {
        LocalServer.routes["GET /JrNaverApp/jrnaver/v1/block"] = 200 to """{"code":409,"datas":["7"]}"""
        val withBody = blockList().getOrThrow()
        assertEquals(409, withBody.code)
        assertEquals(listOf("7"), withBody.datas)

        LocalServer.routes["GET /JrNaverApp/jrnaver/v1/block"] = 200 to ""
        assertEquals(200, blockList().getOrThrow().code)
    }

    @Test
    fun errorCode025IsATimeMismatchAndOtherErrorsAreHttpErrors() {
        LocalServer.routes["GET /JrNaverApp/jrnaver/v1/block"] = 401 to """{"errorCode":"025"}"""
        assertTrue(blockList().exceptionOrNull() is GWNaverRequest.TimeMissMatchException)

        LocalServer.routes["GET /JrNaverApp/jrnaver/v1/block"] = 401 to """{"errorCode":"024"}"""
        assertEquals(401, (blockList().exceptionOrNull() as HttpException).code())
    }
}
