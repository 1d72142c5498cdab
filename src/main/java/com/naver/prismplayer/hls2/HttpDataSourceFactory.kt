/*
 * Builds the HTTP data source factory: a DefaultHttpDataSourceFactory wrapped so that every source
 * it creates carries cookies.
 */
package com.naver.prismplayer.hls2

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.naver.prismplayer.playback.AppComponent

/**
 * Timeouts are in milliseconds. The default user agent is read on each call, and the final true
 * allows cross-protocol redirects.
 */
fun createDataSourceFactory(
    userAgent: String = AppComponent.get().userAgent(),
    transferListener: TransferListener? = null,
    connectTimeoutMs: Int = 8000,
    readTimeoutMs: Int = 8000
): HttpDataSource.Factory = CookieDataSource.Factory(
    DefaultHttpDataSourceFactory(
        userAgent,
        transferListener,
        connectTimeoutMs,
        readTimeoutMs,
        true
    )
)
