/*
 * Builds HTTP request descriptions and header maps through static companion helpers. get and post
 * fill in default timeouts and redirect settings, then wrap their arguments in an HttpRequest with
 * the matching method constant; formBody and headers prepare the body string and maps those calls
 * take. No state is shared between calls, and each default argument reaches Java callers as an
 * overload.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.playback.AppComponent
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class Http {
    companion object {
        /**
         * API_TIMEOUT_MILLIS is a Long while the two defaults below are Int; 15 * 1000L is the
         * same 15000 ms.
         */
        const val API_TIMEOUT_MILLIS = 15 * 1000L
        const val CONTENT_TYPE_FORM = "application/x-www-form-urlencoded"
        const val CONTENT_TYPE_JSON = "application/json"
        const val DEFAULT_CONNECT_TIMEOUT_MILLIS = 15000
        const val DEFAULT_READ_TIMEOUT_MILLIS = 15000
        const val GET = "GET"
        const val HEAD = "HEAD"
        const val POST = "POST"

        @JvmStatic
        fun formBody(vararg pairs: Pair<String, String>): String {
            // Each pair becomes a query parameter that Uri.Builder percent-encodes, so ("a","1")
            // and ("b","x y") give "a=1&b=x%20y"; with no pairs encodedQuery is null and an empty
            // string is returned.
            return Uri.Builder().apply {
                pairs.forEach {
                    this.appendQueryParameter(it.first, it.second)
                }
            }.build().encodedQuery
                ?: ""
        }

        @JvmOverloads
        @JvmStatic
        fun get(
            url: String,
            headers: Map<String, String> = emptyMap(),
            hmac: String? = null,
            allowCrossProtocolRedirects: Boolean = false,
            connectTimeoutMillis: Int = DEFAULT_CONNECT_TIMEOUT_MILLIS,
            readTimeoutMillis: Int = DEFAULT_READ_TIMEOUT_MILLIS,
            logging: String? = null
        ): HttpRequest {
            return HttpRequest(
                url,
                headers = headers,
                method = GET,
                hmac = hmac,
                allowCrossProtocolRedirects = allowCrossProtocolRedirects,
                connectTimeoutMillis = connectTimeoutMillis,
                readTimeoutMillis = readTimeoutMillis,
                logging = logging
            )
        }

        /**
         * The userAgent default is read from AppComponent.current() on every call that omits it;
         * an explicit null leaves User-Agent out, as a null contentType leaves Content-Type out.
         */
        @JvmOverloads
        @JvmStatic
        fun headers(
            userAgent: String? = AppComponent.current().userAgent(),
            contentType: String? = null,
            extras: Map<String, String> = emptyMap()
        ): Map<String, String> {
            return mutableMapOf<String, String>().apply {
                userAgent?.run { put("User-Agent", this) }
                contentType?.run { put("Content-Type", this) }
                // extras go in last, so their User-Agent or Content-Type replaces the value set
                // above.
                if (extras.isNotEmpty()) {
                    putAll(extras)
                }
            }
        }

        /**
         * With duplicate keys, mapOf keeps the last pair's value.
         */
        @JvmStatic
        fun headers(vararg pairs: Pair<String, String>): Map<String, String> = mapOf(*pairs)

        @JvmOverloads
        @JvmStatic
        fun post(
            url: String,
            headers: Map<String, String> = emptyMap(),
            body: String,
            hmac: String? = null,
            logging: String? = null,
            allowCrossProtocolRedirects: Boolean = false,
            connectTimeoutMillis: Int = DEFAULT_CONNECT_TIMEOUT_MILLIS,
            readTimeoutMillis: Int = DEFAULT_READ_TIMEOUT_MILLIS
        ): HttpRequest {
            // Arguments before logging are positional, so their order must match HttpRequest's
            // parameters.
            return HttpRequest(
                url,
                headers,
                POST,
                body,
                hmac,
                allowCrossProtocolRedirects,
                connectTimeoutMillis,
                readTimeoutMillis,
                logging = logging
            )
        }
    }
}
