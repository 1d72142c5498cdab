/*
 * Routes each request of a playback built from several media stream sources to the upstream made
 * for the matching source, so one player reads all the parts through a single DataSource. The
 * Factory wraps the upstreams that MultiDataSourceFactory builds from the given factories. The
 * upstreams must line up by index with mediaStreamSources, and there must be at least one of them.
 * open picks an upstream and remembers it. read, getUri, getResponseHeaders and close then all go
 * to that remembered upstream until close clears it.
 */
package com.naver.prismplayer.hls2

import android.net.Uri
import app.hls.ForwardingDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import com.naver.prismplayer.playback.MediaStreamSource
import com.naver.prismplayer.playback.selectedStream

/**
 * Opens each request with the source made for the part it belongs to: part i is the first whose
 * selected stream's base URI (up to its last '/') starts the requested URI; an unknown URI goes to
 * part 0.
 */
internal class ConcatenatedDataSource(
    private val mediaStreamSources: List<MediaStreamSource>,
    private val upstreams: List<DataSource>
) : DataSource {
    /**
     * The upstream chosen by the last open; null before the first open and after close.
     */
    private var current: DataSource? = null

    /**
     * Example: a selected stream "/a/b/master.m3u8?t=1" gives the prefix "/a/b", so a request for
     * "/a/b/seg1.ts" maps to that part. When nothing matches, indexOfFirst gives -1, which
     * coerceAtLeast turns into 0.
     */
    private fun partOf(uri: Uri): Int {
        val target = uri.toString()
        return mediaStreamSources.indexOfFirst { source ->
            source.selectedStream?.uri?.toString()?.substringBefore('?')?.substringBeforeLast('/')
                ?.let { target.startsWith(it) } == true
        }.coerceAtLeast(0)
    }

    /**
     * Each upstream gets the listener, so transfers are reported whichever part serves them.
     */
    override fun addTransferListener(transferListener: TransferListener) {
        upstreams.forEach { it.addTransferListener(transferListener) }
    }

    override fun open(dataSpec: DataSpec): Long {
        val upstream = upstreams[partOf(dataSpec.uri)]
        // Remembered so that the following reads and the close reach the same upstream that was
        // opened.
        current = upstream
        return upstream.open(dataSpec)
    }

    /**
     * With nothing open, this returns -1, which reads as end of input.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        current?.read(buffer, offset, length) ?: -1

    override fun getUri(): Uri? = current?.uri

    override fun getResponseHeaders(): Map<String, List<String>> = current?.responseHeaders ?: emptyMap()

    override fun close() {
        current?.close()
        current = null
    }

    class Factory(
        private val mediaStreamSources: List<MediaStreamSource>,
        factories: List<DataSource.Factory>
    ) : ForwardingDataSource.MultiDataSourceFactory(factories) {
        override fun wrapSources(upstreams: List<DataSource>): DataSource =
            ConcatenatedDataSource(mediaStreamSources, upstreams)
    }
}
