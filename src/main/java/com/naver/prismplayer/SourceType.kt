/*
 * Classifies a media location as one of the SourceType values. A null or empty Uri gives UNKNOWN.
 * Otherwise resolveType tries the MIME type first, then the scheme, and then a leading slash.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.util.UriUtils
import com.naver.prismplayer.util.MimeTypes

enum class SourceType {
    FILE,
    PD,
    HLS,
    SS,
    DASH,
    UNKNOWN;

    companion object {
        fun fromUri(uri: Uri?): SourceType {
            return uri?.let { resolveType(it) } ?: UNKNOWN
        }

        fun fromString(path: String?): SourceType {
            return fromUri(path?.let { UriUtils.parse(it) })
        }

        private fun resolveType(uri: Uri): SourceType {
            if (uri == Uri.EMPTY) {
                return UNKNOWN
            }

            // When a filename query parameter is present, it replaces the whole URI string for the
            // MIME lookup.
            val path = uri.getQueryParameter("filename") ?: uri.toString()
            when (MimeTypes.getMimeTypeFromUrl(path)) {
                "application/x-mpegURL"       -> return HLS
                "application/vnd.ms-sstr+xml" -> return SS
                "application/dash+xml"        -> return DASH
            }

            // The scheme is checked only when the MIME type matched none of the three streaming
            // types. Only all-lowercase or all-uppercase http and https give PD.
            when (uri.scheme) {
                "HTTP", "http", "HTTPS", "https" -> return PD
                "file"                           -> return FILE
            }

            // A schemeless absolute path such as /sdcard/a.mp4 counts as a local FILE.
            return if (uri.toString().startsWith("/")) FILE
            else UNKNOWN
        }
    }
}
