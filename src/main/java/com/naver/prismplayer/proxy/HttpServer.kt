package com.naver.prismplayer.proxy

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import fi.iki.elonen.NanoHTTPD
import java.io.InputStream

/** A small HTTP server on this device (NanoHTTPD) serving on [port] of 127.0.0.1. */
open class HttpServer(port: Int) : NanoHTTPD(DEFAULT_PROXY_DOMAIN, port) {
    typealias Session = NanoHTTPD.IHTTPSession

    typealias Response = NanoHTTPD.Response

    typealias Method = NanoHTTPD.Method
}

/** Responses the proxy answers with. */
object Responses {
    /** Streams an opened [source] ([length] bytes, -1 when unknown: sent chunked), closing it at the end. */
    class DataSourceResponse(status: NanoHTTPD.Response.Status, source: HttpDataSource, length: Long) : NanoHTTPD.Response(
        status,
        source.responseHeaders["Content-Type"]?.firstOrNull(),
        DataSourceStream(source),
        length
    ) {
        init {
            setChunkedTransfer(length < 0)
        }
    }

    private class DataSourceStream(private val source: DataSource) : InputStream() {
        override fun read(): Int {
            val one = ByteArray(1)
            return if (read(one, 0, 1) == -1) -1 else one[0].toInt() and 0xff
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            val read = source.read(buffer, offset, length)
            return if (read == com.google.android.exoplayer2.C.RESULT_END_OF_INPUT) -1 else read
        }

        override fun close() = source.close()
    }
}
