/*
 * Maps a URI to its string form with the whole query string removed.
 */
package com.naver.prismplayer.hls2

import android.net.Uri
import app.hls.UriMapper

internal object ClearQueryMapper : UriMapper<Uri, String> {
    override fun map(uri: Uri): String {
        return uri.buildUpon().clearQuery().toString()
    }
}
