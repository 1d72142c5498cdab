package com.nhncorp.jrapp

import android.net.Uri

/**
 * Reads a content link such as "<scheme>://goto?type=character&id=12": the action is the host,
 * type and id the query values.
 */
class ContentUriParser(uri: Uri) {
    val action: String? = uri.host
    val contentType: String? = uri["type"]
    val contentId: String? = uri["id"]

    fun getType() = contentType
    fun getId() = contentId
}
