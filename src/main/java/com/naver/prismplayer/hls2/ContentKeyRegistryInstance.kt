package com.naver.prismplayer.hls2

import android.net.Uri

/**
 * The key a stream's manifest is kept under: its URI without the query, the same key the data
 * sources look templates up by ([clearQueryMapper]).
 */
object ContentKeyRegistry {
    @JvmStatic
    fun getInstance(): ContentKeyRegistry = this

    fun getKey(uri: Uri): String = ClearQueryMapper.map(uri)
}
