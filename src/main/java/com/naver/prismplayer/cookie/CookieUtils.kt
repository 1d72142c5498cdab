/*
 * Turns a map of domain to cookie string into HttpCookie objects. It also offers header lookups
 * for Android Uri, String and java.net URI inputs, all passed on to CookieCache.
 */
package com.naver.prismplayer.cookie

import android.net.Uri
import java.net.HttpCookie
import java.net.URI

fun getCookieHeader(uri: Uri) = getCookieHeader(uri.toString())
/**
 * URI(String) throws URISyntaxException on malformed input, and the exception reaches the caller.
 */
fun getCookieHeader(uri: String) = getCookieHeader(URI(uri))
fun getCookieHeader(uri: URI) = CookieCache.getCookieHeader(uri)

private fun parseCookies(domain: String, cookie: String) =
        cookie.split(";").asSequence().mapNotNull {
            val index = it.indexOf('=')
            // Splits each piece at the first '=' only, so "t=a=b" gives name t and value a=b.
            // Pieces without '=' are dropped.
            if (index > -1) HttpCookie(it.substring(0, index).trim(), it.substring(index + 1).trim()).apply {
                setDomain(domain)
                setPath("/")
                setVersion(1)
            } else null
        }.toList()

internal fun Map<String, String>.buildCookies(): List<HttpCookie> {
    val result = mutableListOf<HttpCookie>()

    forEach { (key, value) ->
        result.addAll(parseCookies(key, value))
    }

    return result
}
