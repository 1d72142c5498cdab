/*
 * Base listener that looks up analytics endpoint settings under apiKey during onInit and clears
 * them in onRelease, so url, hmac and headers are only readable in between.
 */
package com.naver.prismplayer.analytics

import androidx.annotation.CallSuper
import com.naver.prismplayer.MediaApi

abstract class AbstractAnalyticsListener : AnalyticsListener2 {
    protected var analyticsInfo: MediaApi.AnalyticsInfo? = null

    protected val apiUrl: String?
        get() = analyticsInfo?.url?.toString()

    protected val hmac: String?
        get() = analyticsInfo?.hmac

    protected val extraHeaders: Map<String, String>?
        get() = analyticsInfo?.extraHeaders

    open val valid: Boolean
        get() = analyticsInfo != null && !apiUrl.isNullOrEmpty()

    abstract val apiKey: String

    /**
     * Overrides must call super, or analyticsInfo is never filled in.
     */
    @CallSuper
    override fun onInit(eventSnippet: EventSnippet2) {
        super.onInit(eventSnippet)
        // A missing media, api, map or key leaves analyticsInfo null, so valid stays false.
        analyticsInfo = eventSnippet.media?.api?.analyticsInfos?.get(apiKey)
    }

    @CallSuper
    override fun onRelease(eventSnippet: EventSnippet2) {
        super.onRelease(eventSnippet)
        analyticsInfo = null
    }
}
