package com.nhncorp.jrapp.api

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A server on 127.0.0.1 that answers "METHOD /path" with the status and body a test sets, and
 * records what it was sent. Started once: JrServiceFactory keeps the base it first reads from the
 * "jrapp.server" property.
 */
object LocalServer {
    class Recorded(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: String)

    val routes = mutableMapOf<String, Pair<Int, String>>()
    val requests = CopyOnWriteArrayList<Recorded>()

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val uri = exchange.requestURI
                requests += Recorded(
                    exchange.requestMethod, uri.path, uri.query,
                    exchange.requestHeaders.mapValues { it.value.first() },
                    exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                )
                val (status, body) = routes["${exchange.requestMethod} ${uri.path}"] ?: (404 to "")
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    fun start() {
        System.setProperty("jrapp.server", "http://127.0.0.1:${server.address.port}")
        routes.clear()
        requests.clear()
    }
}
