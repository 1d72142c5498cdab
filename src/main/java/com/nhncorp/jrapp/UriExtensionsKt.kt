/*
 * Lets a query parameter be read as uri["name"], giving null when absent.
 */
package com.nhncorp.jrapp

import android.net.Uri

operator fun Uri.get(name: String): String? = getQueryParameter(name)
