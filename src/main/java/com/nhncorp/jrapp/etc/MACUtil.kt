/*
 * Encodes URLs through ResourceOwner. The object's initializer registers the HMAC key before first
 * use, and inside unlessRelease the plain encoding is replaced by a MAC-applied one.
 */
package com.nhncorp.jrapp.etc

import com.nhncorp.jrapp.unlessRelease
import mac.security.crypto.core.util.ResourceOwner
import app.crypto.MacSource

object MACUtil {

    init {
        ResourceOwner.setKey(MacSource.KEY, KeyUtil.keyHmac())
    }


    @Throws(Exception::class)
    fun encodeUrl(url: String): String {
        var encodedUrl = ResourceOwner.encode(url)
        // 조건에 따라 MAC이 적용된 URL로 교체.
        unlessRelease {
             encodedUrl = ResourceOwner.encodeWithMac(url, MacSource.KEY, KeyUtil.keyHmac())
        }

        return encodedUrl
    }
}
