package com.naver.prismplayer

import com.naver.prismplayer.util.API_BASE_PROPERTY
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI

/**
 * Loopback HTTP server for the SDK's API tests: answers GET [routes] (path to a data file under
 * src/test/resources) as JSON, 404 otherwise, records each request, and points the SDK's API
 * base ([API_BASE_PROPERTY]) at itself while open.
 */
class LocalApiServer(private val routes: Map<String, String>) : AutoCloseable {
    class Request(val uri: URI, val headers: Map<String, List<String>>)

    val requests = mutableListOf<Request>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange ->
            synchronized(requests) { requests += Request(exchange.requestURI, exchange.requestHeaders.toMap()) }
            val body = routes[exchange.requestURI.path]?.let { javaClass.getResource(it)!!.readBytes() }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        server.start()
        System.setProperty(API_BASE_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    override fun close() {
        System.clearProperty(API_BASE_PROPERTY)
        server.stop(0)
    }
}
