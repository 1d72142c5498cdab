package com.nhncorp.jrapp.api

/**
 * Where each server of the app is. By default the hosts the code names; when the system property
 * "jrapp.server" gives one base URL (e.g. "http://127.0.0.1:8080"), every server is that one, each
 * under its own path.
 */
object ServerHosts {
    private val local: String? get() = System.getProperty("jrapp.server")?.trimEnd('/')

    /** [real] unless a local server is set, then the local server with [localPath]. */
    fun of(real: String, localPath: String): String = local?.let { "$it/$localPath" } ?: real
}
