/*
 * Wraps the `uri[name]` index lookup in a plain named function.
 */
package com.nhncorp.jrapp

import android.net.Uri

object UriHelper {
    fun getQueryParam(uri: Uri, name: String): String? = uri[name]
}
