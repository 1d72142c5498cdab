/*
 * Keeps an in-memory cookie store in step with the cookie map from the player configuration and
 * turns the cookies that match a URI into a Cookie header value. Every header lookup first
 * re-reads the configuration. The store is wiped and rebuilt only when that map differs from the
 * last one seen, and all store access goes through one lock.
 */
package com.naver.prismplayer.cookie

import com.naver.prismplayer.log.Logger
import com.naver.prismplayer.playback.Player2
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie
import java.net.URI

object CookieCache {

    private const val TAG = "CookieManager"

    private val manager by lazy { CookieManager(null, CookiePolicy.ACCEPT_ALL) }

    private val lock = Any()

    private var cachedCookies: Map<String, String>? = null

    fun getCookieHeader(uri: URI): String? {
        // Refreshes the store first, so the header reflects the configuration as it is now.
        invalidateCookies()
        synchronized(lock) {
            // An empty match list gives null rather than an empty string. For example, cookies a=1
            // and b=2 give "a=1; b=2".
            return manager.cookieStore.get(uri)?.takeIf(List<HttpCookie>::isNotEmpty)?.let {
                it.asSequence().mapNotNull { cookie -> "${cookie.name}=${cookie.value}" }.joinToString(separator = "; ")
            }
        }
    }

    internal fun invalidateCookies() {
        synchronized(lock) {
            // If reading the configuration throws, the last cached map is used instead, so the
            // store is left as it is.
            val newCookies = runCatching {
                Player2.AppComponent.configuration.cookies
            }.onFailure {
                Logger.w(TAG, "invalidateCookies : Getting cookies from configuration failed!! thread = ${Thread.currentThread().name}, e = $it")
            }.getOrDefault(cachedCookies)

            // Maps compare by content, so an equal map causes no rebuild. A null map after a
            // non-null one clears the store and adds nothing.
            if (newCookies != cachedCookies) {
                cachedCookies = newCookies

                // Remove all existing cookies
                manager.cookieStore.removeAll()

                // Add supplied cookies if there are some.
                newCookies?.let { map ->
                    map.buildCookies().forEach {
                        // With a null URI the cookie is not tied to any URI, so lookups can reach
                        // it only through its own domain and path.
                        manager.cookieStore.add(null, it)
                    }
                }
            }
        }
    }
}
