/*
 * Supplies the loopback host for the proxy and a port found by binding an ephemeral socket, with a
 * fixed fallback.
 */
package com.naver.prismplayer.proxy

import java.net.ServerSocket

private const val TAG = "ProxyPlayer"

internal const val DEFAULT_PROXY_DOMAIN = "127.0.0.1"

internal fun findFreePort(): Int {
    return try {
        val socket = ServerSocket(0)
        val port = socket.localPort
        socket.close()
        port
    } catch (error: Exception) {
        38080
    }
}
