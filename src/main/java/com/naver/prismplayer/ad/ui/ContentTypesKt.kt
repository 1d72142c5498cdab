/*
 * Treats a content type as VR when it contains "dimension=360"; null gives false.
 */
package com.naver.prismplayer.ad.ui

fun isVrContentType(contentType: String?): Boolean {
    return contentType?.contains("dimension=360") ?: false
}
