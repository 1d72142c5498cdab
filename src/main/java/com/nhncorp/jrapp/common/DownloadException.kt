/*
 * Exception that carries a DownloadError so callers can inspect why a download failed.
 */
package com.nhncorp.jrapp.common

class DownloadException(val error: DownloadError) : Exception()
