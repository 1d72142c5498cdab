/*
 * Wraps a base data source so playback can read either locally available content or remote content
 * with decrypted key files. When drm reports the content as downloaded, open reads from a stream
 * that drm supplies and builds its own headers, and the base source is never opened. Otherwise the
 * base source is opened, and for ".key" URIs the whole body is read, decrypted, and served from
 * memory. The fields proxyStream, openedUri and responseHeaders are set by open, read by read,
 * getUri and getResponseHeaders, and reset by close.
 */
package com.naver.prismplayer.akamai

import android.net.Uri
import app.hls.ForwardingDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

internal class DecryptingDataSource(
    baseSource: DataSource?,
    private val drm: EncryptedStreamSource
) : ForwardingDataSource(baseSource) {
    /**
     * When non-null, read serves bytes from this stream instead of the base source.
     */
    private var proxyStream: InputStream? = null
    private var openedUri: Uri? = null
    private var responseHeaders: MutableMap<String, List<String>>? = null
    override fun getResponseHeaders(): Map<String, List<String>> =
        responseHeaders?.toMutableMap() ?: super.getResponseHeaders().toMutableMap()

    override fun open(dataSpec: DataSpec): Long {
        // The same flag is checked again in getUri and close, so all three must agree on whether
        // the base source was opened.
        if (drm.isDownloaded) {
            openedUri = dataSpec?.uri
            proxyStream = drm.openStream(dataSpec?.uri)
            // The returned length is input.available(), and a null stream raises IOException.
            return proxyStream?.let { input ->
                input.available().toLong().apply {
                    // With zero available bytes no headers are built, so getResponseHeaders falls
                    // back to the base source.
                    if (this > 0) {
                        responseHeaders = mutableMapOf<String, List<String>>(
                            "Content-Length" to listOf("$this"),
                            "Accept-Ranges" to listOf("bytes")
                        ).apply {
                            val uri =
                                openedUri?.lastPathSegment ?: ""
                            // The suffix match ignores case, so "seg1.TS" gets video/MP2T; a
                            // missing path segment becomes an empty string and gets the playlist
                            // type.
                            when {
                                uri.endsWith(".key", true) -> {
                                    put("Content-Type", listOf("application/pgp-keys"))
                                }
                                uri.endsWith(".ts", true) -> {
                                    put("Content-Type", listOf("video/MP2T"))
                                }
                                else -> {
                                    put(
                                        "Content-Type",
                                        listOf("application/vnd.apple.mpegurl")
                                    )
                                }
                            }
                        }
                    }
                }
            }
                ?: throw IOException("Failed to read ${dataSpec?.uri}")
        }
        return super.open(dataSpec).also {
            // Only a lowercase ".key" suffix triggers buffering; other URIs return the base
            // source's length unchanged.
            if (dataSpec?.uri?.lastPathSegment?.endsWith(".key") == true) {
                val result = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                // Reads to the end in 1024-byte chunks, so a 16-byte key arrives in one read
                // followed by -1.
                var read = super.read(buffer, 0, 1024)
                // -1 marks the end of input
                while (read != -1) {
                    result.write(buffer, 0, read)
                    read = super.read(buffer, 0, 1024)
                }
                val byteArray = result.toByteArray()
                // A null result raises IOException; otherwise the return exits open with the
                // decrypted size, and Content-Length is overwritten to match it.
                drm.decrypt(byteArray)?.let {
                    proxyStream = ByteArrayInputStream(it)
                    responseHeaders = super.getResponseHeaders().toMutableMap().apply {
                        put("Content-Length", listOf(it.size.toString()))
                    }
                    return it.size.toLong()
                } ?: throw IOException("Failed to decrypt key")
            }
        }
    }

    override fun getUri(): Uri? = when {
        drm.isDownloaded -> openedUri
        else -> super.getUri()
    }

    override fun close() {
        // State is cleared before the early return, so a downloaded-mode source is reset without
        // touching the base source.
        proxyStream?.close()
        proxyStream = null
        responseHeaders = null
        if (drm.isDownloaded) {
            return
        }
        super.close()
    }

    /**
     * A proxy at end of stream returns -1 itself; the base source is read only when no proxy is
     * set.
     */
    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int =
        proxyStream?.read(buffer, offset, readLength)
            ?: super.read(buffer, offset, readLength)

    class DecryptingDataSourceFactory(
        baseFactory: DataSource.Factory,
        private val drm: EncryptedStreamSource
    ) : ForwardingDataSource.SingleDataSourceFactory(baseFactory) {
        // Every wrapped source shares the same drm instance.
        override fun wrapSource(baseSource: DataSource?): DataSource {
            return DecryptingDataSource(baseSource, drm)
        }
    }
}
