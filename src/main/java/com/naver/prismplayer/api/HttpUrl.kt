/*
 * Immutable HTTP URL: a set of parsed components plus one rendered string, `url`, which alone
 * drives equality, hashing, `toString` and the URI/URL/Uri conversions. A `Builder` is filled
 * either by `parse` from an Android `Uri` or by setters (`buildUpon` copies an existing instance's
 * components), and `build` stores the Builder's rendered string as `url`. Rendering joins scheme,
 * user info, host, port, path, query and fragment; when there is no scheme, it falls back to the
 * string captured by `parse`.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.util.substringBetween
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import kotlin.jvm.JvmStatic

/**
 * Prism에서 지원하는 대표적인 Immutable URL Class
 */
class HttpUrl private constructor(val scheme: String? = null, val host: String? = null, val userInfo: String? = null,
                                  val authority: String? = null, val path: String? = null, val port: Int? = null,
                                  val queryParams: List<Pair<String, String>>? = null, val fragment: String? = null, val url: String) {
    /**
     * `EMPTY` has an empty `url`, so it equals every instance whose rendered string is empty.
     */
    companion object {
        /**
         * Empty [HttpUrl]
         */
        @JvmStatic
        val EMPTY = HttpUrl(url = "")

        /**
         * [Uri]에서 [Builder]를 생성한다.
         *
         * 생성에 실패한 경우 null을 반환한다.
         */
        @JvmStatic
        fun newBuilder(uri: Uri): Builder? {
            // Any exception from `parse` becomes null, including the `IllegalArgumentException`
            // thrown for `Uri.EMPTY`.
            @Suppress("TooGenericExceptionCaught")
            return try {
                Builder().parse(uri)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * [HttpUrl]을 변경할 수 있는 객체를 생성한다.
     */
    fun buildUpon(): Builder {
        // Components are copied without the `urlEncode` flags, so already-encoded values are not
        // encoded twice; `url` is not copied, leaving the Builder's fallback string empty.
        return Builder().apply {
            scheme(scheme)
            userInfo(userInfo)
            authority(authority)
            host(host)
            path(path)
            port(port)
            queryParams(queryParams)
            fragment(fragment)
        }
    }

    /**
     * HttpUrl 생성기
     */
    class Builder {
        private val TAG = "HttpUrl@Builder"

        private var scheme: String? = null
        private var host: String? = null
        private var userInfo: String? = null
        private var authority: String? = null
        private var path: String? = null
        private var fragment: String? = null
        private var queryParams: List<Pair<String, String>>? = null
        private var port: Int? = null
        /**
         * Fallback output of `toString`, set only by `parse`.
         */
        private var url: String = ""

        /**
         * [uri]를 파싱해 [Builder]에 값을 입력한다.
         */
        fun parse(uri: Uri): Builder {
            if (uri == Uri.EMPTY) throw IllegalArgumentException("$TAG  parse: uri is empty")

            scheme = uri.scheme
            // IPv6 host: take the address between the brackets of the authority
            host = uri.host?.let {
                if (it.contains('[')) {
                    uri.authority?.substringBetween("[", "]", false, false) ?: uri.host
                } else {
                    uri.host
                }
            }
            // Path, fragment, user info and authority stay encoded; query values are decoded and
            // encoded again.
            userInfo = uri.encodedUserInfo
            authority = uri.encodedAuthority
            path = uri.encodedPath
            // Android reports a missing port as -1; storing null lets `effectivePort` pick the
            // scheme default instead.
            port = uri.port.takeIf { it != -1 }
            // Null or empty names are dropped, and each name keeps only the value
            // `getQueryParameter` returns for it. For example, `?q=a%20b` is decoded to "a b" and
            // re-encoded by `URLEncoder` as "a+b".
            if (uri.queryParameterNames != null && uri.queryParameterNames.isNotEmpty()) {
                queryParams = uri.queryParameterNames?.asSequence()
                    ?.filter { !it.isNullOrEmpty() }
                    ?.map { key ->
                        key to urlEncode(uri.getQueryParameter(key))
                    }
                    ?.toList()
            }
            fragment = uri.encodedFragment
            // Kept as the fallback used by `toString` when no scheme is set.
            url = uri.toString()
            return this
        }

        /**
         * [scheme]을 설정한다.
         */
        fun scheme(scheme: String?): Builder {
            this.scheme = scheme
            return this
        }

        /**
         * [host]를 설정한다.
         */
        fun host(host: String?): Builder {
            this.host = host
            return this
        }

        /**
         * [userInfo]을 설정한다.
         */
        fun userInfo(userInfo: String?): Builder {
            this.userInfo = userInfo
            return this
        }

        /**
         * [authority]을 설정한다.
         */
        fun authority(authority: String?): Builder {
            this.authority = authority
            return this
        }

        /**
         * [path]를 설정한다.
         */
        fun path(path: String?, urlEncode: Boolean = false): Builder {
            // `URLEncoder` uses form encoding, so slashes are escaped as well: "a/b" becomes
            // "a%2Fb".
            this.path = if (urlEncode) path?.let { this.urlEncode(it) } else path
            return this
        }

        /**
         * [fragment]를 설정한다.
         */
        fun fragment(fragment: String?, urlEncode: Boolean = false): Builder {
            this.fragment = if (urlEncode) fragment?.let { this.urlEncode(it) } else fragment
            return this
        }

        /**
         * [queryParams]를 설정한다.
         */
        fun queryParams(queryParams: List<Pair<String, String>>?, urlEncode: Boolean = false): Builder {
            this.queryParams = if (urlEncode) {
                queryParams?.map {
                    // Only values are encoded; keys pass through unchanged, and blank values are
                    // left as they are.
                    it.first to if (it.second.isNotBlank()) this.urlEncode(it.second) else it.second
                }
            } else {
                queryParams
            }
            return this
        }

        /**
         * [port]를 설정한다.
         */
        fun port(port: Int?): Builder {
            this.port = port
            return this
        }

        /**
         * [Builder]에 의해 생성된 [HttpUrl]을 반환한다.
         */
        fun build(): HttpUrl {
            // The rendered string from `toString` becomes `url`, which later decides equality.
            return HttpUrl(
                scheme,
                host,
                userInfo,
                authority,
                path,
                port,
                queryParams,
                fragment,
                toString()
            )
        }

        private fun effectivePort(): Int {
            // The explicit port wins, then the scheme default, then -1. For example, "ftp" with no
            // port gives -1.
            return port ?: scheme?.run { defaultPort(this) } ?: -1
        }

        private fun defaultPort(scheme: String): Int {
            return when (scheme) {
                "http" -> 80
                "https" -> 443
                else -> -1
            }
        }

        private fun urlEncode(string: String) = URLEncoder.encode(string, "UTF-8")

        /**
         * [Builder]에 의해 생성한 결과를 [String]으로 반환한다.
         */
        override fun toString(): String {
            val sb = StringBuilder()

            scheme?.apply {
                sb.append(this).append("://")
            }

            userInfo?.apply {
                sb.append(this)
                sb.append('@')
            }

            host?.apply {
                sb.append(this)
            }

            // With a scheme, the port is written only when it differs from that scheme's default:
            // https with 443 adds nothing, https with 8443 adds ":8443", and ftp with no port (-1
            // vs -1) adds nothing. With neither scheme nor port, ":-1" is appended, but the check
            // below discards it.
            if (port == null || scheme != null) {
                val newPort = effectivePort()
                scheme?.apply {
                    if (newPort != defaultPort(this)) {
                        sb.append(':').append(newPort)
                    }
                } ?: sb.append(':').append(newPort)
            }

            path?.apply {
                sb.append(this)
            }

            // [a to 1, b to 2] renders "?a=1&b=2"; an empty but non-null list still adds a lone
            // "?".
            queryParams?.joinToString(separator = "&", prefix = "?") {
                "${it.first}=${it.second}"
            }?.apply {
                sb.append(this)
            }

            fragment?.apply {
                sb.append("#").append(this)
            }

            // Without a scheme, everything built above is replaced by `url`.
            if (sb.isEmpty() || scheme == null) {
                sb.clear()
                sb.append(url)
            }

            return sb.toString()
        }
    }

    /**
     * Only `url` is compared, so instances with different components but the same rendered string
     * are equal, consistent with `hashCode`.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is HttpUrl) {
            other.url == url
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return url
    }

    /**
     * `URI` throws `URISyntaxException` if `url` does not parse.
     */
    fun toURI(): URI {
        return URI(url)
    }

    @Throws(MalformedURLException::class)
    fun toURL(): URL {
        // `URL` throws `MalformedURLException` for strings without a known protocol, such as
        // `EMPTY`'s empty string.
        return URL(url)
    }

    fun toUri() = Uri.parse(url)
}
