/*
 * Resolves a redirect Location against the URL that returned it, so relative locations work. A
 * missing location, or a target that is not http or https, raises ProtocolException.
 */
package com.naver.prismplayer.api

import java.net.ProtocolException
import java.net.URL

internal class RedirectUrlResolver : Function2<URL, String?, URL> {

    companion object {
        /**
         * The resolver keeps no state, so one shared instance serves every redirect loop.
         */
        val instance = RedirectUrlResolver()
    }

    override fun invoke(originalUrl: URL, location: String?): URL {
        if (location == null) {
            throw ProtocolException("Null location redirect")
        }
        val url = URL(originalUrl, location)
        val protocol = url.protocol
        if ("https" != protocol && "http" != protocol) {
            throw ProtocolException("Unsupported protocol redirect: $protocol")
        }
        return url
    }
}
