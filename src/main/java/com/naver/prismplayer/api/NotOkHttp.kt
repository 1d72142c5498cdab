/*
 * Performs blocking HTTP requests over HttpURLConnection. The httpGet and httpPost extensions
 * forward to Http. HttpRequest.execute signs the URL when hmac is set, opens the connection
 * through makeConnection, optionally logs the exchange, and returns an HttpResponse or throws an
 * HttpException. makeConnection either lets the platform follow redirects or, when cross-protocol
 * redirects are allowed, follows them itself with RedirectUrlResolver, up to MAX_REDIRECTS.
 * readBody reads text only for textual content types and unwraps the gzip encoding that
 * URL.makeConnection asks for by default.
 */
@file:JvmName("NotOkHttp")

package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.util.readString
import com.naver.prismplayer.util.signUri
import io.reactivex.Single
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.NoRouteToHostException
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import java.util.zip.GZIPInputStream

/**
 * The redirect loop throws once redirectCount exceeds this, so at most 21 connections are opened:
 * the first request plus 20 followed redirects.
 */
private const val MAX_REDIRECTS = 20

/**
 * Writes one "key: value" line per header, in the map's iteration order.
 */
private fun StringBuilder.appendHeaders(map: Map<String, String>) = apply {
    map.entries.forEach { (key, value) ->
        append(key).append(": ").append(value).append("\n")
    }
}

/**
 * Null text adds nothing; otherwise every line ends with "\n", even when the source has no
 * trailing newline.
 */
private fun StringBuilder.appendMultilineText(text: String?) = apply {
    text?.let { source ->
        source.reader().readLines().forEach { line ->
            append(line).append("\n")
        }
    }
}

/**
 * Each line becomes a separate log call under the same tag.
 */
private fun StringBuilder.flush(tag: String) {
    toString().reader().readLines().forEach { line ->
        Logger.log(tag, line)
    }
}

/**
 * A body counts as text only when it has a known positive length or chunked transfer and a content
 * type that names XML, JSON or mpegurl or starts with "text/". A missing content type gives false.
 */
private fun hasTextBody(connection: HttpURLConnection) =
    (connection.contentLength > 0 || connection.getHeaderField("Transfer-Encoding") == "chunked") &&
            (connection.contentType?.lowercase(Locale.US)?.let { contentType ->
                contentType.contains("application/xml") ||
                        contentType.contains("application/json") ||
                        contentType.contains("application/x-mpegurl") ||
                        contentType.startsWith("text/")
            } ?: false)

/**
 * Only this String variant defaults headers to Http.headers(); the Uri and HttpUrl variants
 * default to an empty map.
 */
@JvmOverloads
fun String.httpGet(
    headers: Map<String, String> = Http.headers(),
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.get(this, headers, hmac, allowCrossProtocolRedirects, connectTimeoutMillis, readTimeoutMillis, logging)

@JvmOverloads
fun Uri.httpGet(
    headers: Map<String, String> = emptyMap(),
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.get(toString(), headers, hmac, allowCrossProtocolRedirects, connectTimeoutMillis, readTimeoutMillis, logging)

@JvmOverloads
internal fun HttpUrl.httpGet(
    headers: Map<String, String> = emptyMap(),
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.get(toString(), headers, hmac, allowCrossProtocolRedirects, connectTimeoutMillis, readTimeoutMillis, logging)

/**
 * Http.post takes logging before the redirect and timeout arguments, an order that differs from
 * Http.get.
 */
@JvmOverloads
fun String.httpPost(
    headers: Map<String, String> = emptyMap(),
    body: String,
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.post(this, headers, body, hmac, logging, allowCrossProtocolRedirects, connectTimeoutMillis, readTimeoutMillis)

@JvmOverloads
fun Uri.httpPost(
    headers: Map<String, String> = emptyMap(),
    body: String,
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.post(toString(), headers, body, hmac, logging, allowCrossProtocolRedirects, connectTimeoutMillis, readTimeoutMillis)

@JvmOverloads
internal fun HttpUrl.httpPost(
    headers: Map<String, String> = emptyMap(),
    body: String,
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.post(toString(), headers, body, hmac, logging, allowCrossProtocolRedirects, connectTimeoutMillis, readTimeoutMillis)

/**
 * For example, "b".prefix("a") gives "ab".
 */
fun String.prefix(prefix: String) = "$prefix$this"

/**
 * Adds only the missing quotes: abc becomes "abc", and "abc becomes "abc". A lone quote character
 * both starts and ends with a quote, so it is returned unchanged.
 */
fun String.quote(): String = when {
    startsWith("\"").not() && endsWith("\"").not() -> "\"$this\""
    startsWith("\"").not() -> "\"$this"
    endsWith("\"").not() -> "$this\""
    else -> this
}

/**
 * Runs block and discards any exception it throws; execute uses it to close the error stream.
 */
private fun quite(block: () -> Unit) {
    runCatching { block() }
}

/**
 * Returns a connection that has already been connected, with any body already sent; the caller
 * reads and disconnects it.
 */
private fun String.makeConnection(
    headers: Map<String, String> = emptyMap(),
    body: String? = null,
    method: String = "GET",
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000
): HttpURLConnection {
    if (allowCrossProtocolRedirects) {
        // Redirects are followed by hand; a POST answered with 300-303 is repeated as a GET without body.
        val resolver = RedirectUrlResolver.instance
        var url = URL(this)
        var requestBody: String? = body
        var requestMethod = method
        var redirectCount = 0
        while (true) {
            if (redirectCount > MAX_REDIRECTS) {
                throw NoRouteToHostException("Too many redirects: ${redirectCount + 1}")
            }
            val connection = url.makeConnection(
                headers = headers,
                httpBody = requestBody,
                httpMethod = requestMethod,
                followRedirects = false,
                connectTimeoutMillis = connectTimeoutMillis,
                readTimeoutMillis = readTimeoutMillis
            )
            // Reading responseCode sends the request and waits for the status line.
            val responseCode = connection.responseCode
            val location = connection.getHeaderField("Location")
            // GET and HEAD keep their method for all six redirect codes. A POST answered with 307
            // or 308, and any other method, falls through, and the redirect response itself is
            // returned.
            when {
                (requestMethod == "GET" || requestMethod == "HEAD") && (responseCode == 300
                        || responseCode == 301
                        || responseCode == 302
                        || responseCode == 303
                        || responseCode == 307
                        || responseCode == 308)-> {
                    connection.disconnect()
                    // The resolver throws ProtocolException when Location is missing or points to
                    // a protocol other than http or https.
                    url = resolver(url, location)
                }
                requestMethod == "POST" && (responseCode == 300
                        || responseCode == 301
                        || responseCode == 302
                        || responseCode == 303)-> {
                    connection.disconnect()
                    requestBody = null
                    url = resolver(url, location)
                    requestMethod = "GET"
                }
                else -> return connection
            }
            redirectCount++
        }
    } else {
        // The platform follows the redirects itself here, and HttpURLConnection does not follow a
        // redirect that switches between http and https.
        return URL(this).makeConnection(
            headers = headers,
            httpBody = body,
            httpMethod = method,
            followRedirects = true,
            connectTimeoutMillis = connectTimeoutMillis,
            readTimeoutMillis = readTimeoutMillis
        )
    }
}

private fun URL.makeConnection(
    headers: Map<String, String> = emptyMap(),
    httpBody: String? = null,
    httpMethod: String = "GET",
    allowGzip: Boolean = true,
    followRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000
): HttpURLConnection {
    // The cast throws for URLs whose connection is not HTTP.
    val urlConnection = openConnection() as HttpURLConnection
    urlConnection.connectTimeout = connectTimeoutMillis
    urlConnection.readTimeout = readTimeoutMillis
    urlConnection.requestMethod = httpMethod

    headers.forEach { (key, value) ->
        urlConnection.setRequestProperty(key, value)
    }
    if (allowGzip) {
        // Set after the caller's headers, so it replaces any Accept-Encoding they passed. Both
        // calls in this file leave allowGzip true.
        urlConnection.setRequestProperty("Accept-Encoding", "gzip")
    } else {
        urlConnection.setRequestProperty("Accept-Encoding", "identity")
    }
    val bytes: ByteArray? = httpBody?.toByteArray(Charset.forName("UTF-8"))
    urlConnection.instanceFollowRedirects = followRedirects
    // With a body, fixed-length streaming sends a Content-Length equal to the UTF-8 byte count
    // ("é" counts as 2). The stream is closed before returning, so the whole request is sent.
    bytes?.let {
        urlConnection.doOutput = true
        urlConnection.setFixedLengthStreamingMode(bytes.size)
        urlConnection.connect()
        urlConnection.outputStream.apply {
            write(bytes)
            close()
        }
    } ?: run {
        urlConnection.connect()
    }
    return urlConnection
}

/**
 * Returns the decoded text, or null, along with the stream; once text has been read, that stream
 * is already consumed. Gzip is detected from Content-Encoding, ignoring case.
 */
private fun HttpURLConnection.readBody(stream: InputStream = inputStream): Pair<String?, InputStream> =
    if (hasTextBody(this)) {
        (if ("gzip".equals(this.contentEncoding, true)) GZIPInputStream(stream) else stream).let {
            it.readString() to it
        }
    } else {
        null to stream
    }

/**
 * Falls back to HttpUrl.EMPTY when the builder gives null.
 */
fun String.toHttpUrl(): HttpUrl = HttpUrl.newBuilder(Uri.parse(this))?.build() ?: HttpUrl.EMPTY

fun Uri.toHttpUrl(): HttpUrl = HttpUrl.newBuilder(this)?.build() ?: HttpUrl.EMPTY

/**
 * Runs the request; a code outside 2xx raises [HttpException] with the error body.
 */
fun HttpRequest.execute(): HttpResponse {
    // The signed target is used both for the request and in the log and exception messages.
    val target = if (hmac != null) Uri.parse(url).signUri(hmac).toString() else url
    val connection = target.makeConnection(
        headers, body, method, allowCrossProtocolRedirects, connectTimeoutMillis, readTimeoutMillis
    )
    val code = connection.responseCode
    // Logged after the status arrives, so one block holds the request line, headers, body and
    // status code.
    logging?.let { tag ->
        StringBuilder().append("--> $method $target\n").appendHeaders(headers).appendMultilineText(body)
            .append("<-- $code\n").flush(tag)
    }
    // Error bodies are read only for textual types. The error stream is closed and the connection
    // disconnected even if reading fails, and only then is the exception thrown.
    if (code !in 200..299) {
        val errorStream = connection.errorStream
        val error = try {
            errorStream?.let { connection.readBody(it).first }
        } finally {
            quite { errorStream?.close() }
            connection.disconnect()
        }
        throw HttpException(code, "$method $target -> $code", error)
    }
    // On success the connection stays open and its stream goes to the HttpResponse.
    val (text, stream) = connection.readBody()
    // HttpURLConnection files the status line under a null key, so that entry is dropped.
    return HttpResponse(code, connection.headerFields.filterKeys { it != null }, text ?: "", stream, this)
}

/**
 * Nothing runs until subscription; exceptions from execute arrive as onError.
 */
fun HttpRequest.executeAsSingle(): Single<HttpResponse> = Single.fromCallable { execute() }
