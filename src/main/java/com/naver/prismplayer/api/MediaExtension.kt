/*
 * Turns analytics info into an HmacUri, or null when its uri is Uri.EMPTY.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.util.HmacUri

fun MediaApi.AnalyticsInfo.toHmacUri(): HmacUri? {
    val uri: Uri? = uri.takeUnless { it == Uri.EMPTY }
    return uri?.let { HmacUri(it, hmac) }
}
