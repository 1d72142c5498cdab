/*
 * Runs a local HTTP server that relays GET requests upstream: each request's path and query go
 * onto the content url, a subclass may redirect or answer the request, and otherwise the body is
 * streamed from an HTTP data source with the upstream headers copied across, while other methods
 * go to the base server.
 */
package com.naver.prismplayer.proxy

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.naver.prismplayer.util.rebuild
import fi.iki.elonen.NanoHTTPD

open class ProxyServer(
    val contentUrl: Uri,
    domain: String = DEFAULT_PROXY_DOMAIN,
    port: Int = findFreePort()
) : HttpServer(port) {

    /**
     * Keeps the content url's path and query but switches to plain http on the proxy's own host
     * and port, so a player pointed at it reaches serve.
     */
    val proxyUrl: Uri =
        contentUrl
            .buildUpon()
            .scheme("http")
            .encodedAuthority("$domain:$port")
            .build()

    private val httpFactory = DefaultHttpDataSourceFactory("Secure-Live")

    override fun serve(session: HttpServer.Session): HttpServer.Response {
        val uri = session.uri
        val parameters = session.queryParameterString

        if (session.method != HttpServer.Method.GET) {
            return super.serve(session)
        }
        // Puts the request path onto contentUrl, and the request query only when it is non-empty.
        var originalUrl = contentUrl.rebuild {
            encodedPath(uri)
            if (parameters?.isNotEmpty() == true) {
                encodedQuery(parameters)
            }
        }

        // A non-null pair replaces the upstream url; its response, if present, is returned without
        // fetching.
        lookupCachedResponse(originalUrl)?.also { (url, response) ->
            originalUrl = url
            if (response != null) {
                return response
            }
        }

        val conn = httpFactory.createDataSource()
        var length = conn.open(DataSpec(originalUrl, 0, -1, null, 1))

        val transferEncoding = conn.responseHeaders["Transfer-Encoding"]
        // Chunked bodies have no known length, so -1 is kept; otherwise a Content-Length header
        // overrides the length returned by open.
        if (transferEncoding != null && transferEncoding.contains("chunked")) {
            length = -1
        } else {
            conn.responseHeaders["Content-Length"]?.get(0)?.also { length = it.toLong() }
        }

        val res = Responses.DataSourceResponse(NanoHTTPD.Response.Status.OK, conn, length)
        conn.responseHeaders.forEach { (key, value) ->
            if (key != null && value.size >= 1) res.addHeader(key, value[0])
        }
        return res
    }

    /**
     * Lets subclasses replace the upstream url of a request or answer it directly
     * with a response. Returning null keeps the url and fetches it upstream.
     */
    protected open fun lookupCachedResponse(url: Uri): Pair<Uri, HttpServer.Response?>? {
        return null
    }

    protected fun statusResponse(code: Int): HttpServer.Response {
        val status = NanoHTTPD.Response.Status.values().firstOrNull { it.requestStatus == code }
            ?: NanoHTTPD.Response.Status.NOT_FOUND
        return newFixedLengthResponse(status, "text/plain", status.description)
    }
}
