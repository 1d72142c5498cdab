/*
 * Adds per-request cookies to an HTTP data source by wrapping it, with every other call handed
 * straight to the wrapped source. On each open, the header that getCookieHeader returns for the
 * request URI is set as the Cookie request property on the wrapped source. If no header is found,
 * the one set earlier is cleared instead. Factory wraps each source its base factory creates, so
 * callers only ever deal with the factory.
 */
package com.naver.prismplayer.hls2

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.naver.prismplayer.cookie.getCookieHeader

internal class CookieDataSource(private val baseSource: HttpDataSource) : HttpDataSource {

    /**
     * True only while a Cookie property set by open is still on the wrapped source, so that it is
     * cleared once and not on every later open.
     */
    private var cookieAttached = false

    override fun open(dataSpec: DataSpec): Long {
        // Attaches the stored cookies for the request URI before opening.
        val cookieHeader = dataSpec?.uri?.let { uri -> getCookieHeader(uri) }
        if (cookieHeader != null) {
            setRequestProperty("Cookie", cookieHeader)
            cookieAttached = true
        } else if (cookieAttached) {
            clearRequestProperty("Cookie")
            cookieAttached = false
        }
        // Opened only after the Cookie property is settled, so the header applies to this request.
        return baseSource.open(dataSpec)
    }

    override fun getResponseHeaders(): Map<String, List<String>> = baseSource.responseHeaders

    override fun getUri(): Uri? = baseSource.uri

    override fun close() = baseSource.close()

    override fun setRequestProperty(name: String, value: String) = baseSource.setRequestProperty(name, value)

    override fun addTransferListener(transferListener: TransferListener) = baseSource.addTransferListener(transferListener)

    override fun getResponseCode(): Int = baseSource.responseCode

    override fun clearAllRequestProperties() = baseSource.clearAllRequestProperties()

    override fun clearRequestProperty(name: String) = baseSource.clearRequestProperty(name)

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int = baseSource.read(buffer, offset, length)

    class Factory(private val baseFactory: HttpDataSource.Factory) : HttpDataSource.Factory {
        override fun createDataSource(): HttpDataSource {
            val dataSource = baseFactory.createDataSource()
            return CookieDataSource(dataSource)
        }

        override fun getDefaultRequestProperties(): HttpDataSource.RequestProperties {
            return baseFactory.defaultRequestProperties
        }

        override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): HttpDataSource.Factory {
            baseFactory.setDefaultRequestProperties(defaultRequestProperties)
            // Returns the wrapper rather than the base factory, so chained calls keep cookie
            // handling.
            return this
        }
    }
}
