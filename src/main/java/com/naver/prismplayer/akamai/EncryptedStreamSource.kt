/*
 * Wraps a Base64-decoded key and an optional local zip archive so stream entries can be read from
 * the archive. Only ".key" entries are decrypted through KeyBox2; all other entries are passed
 * through as buffer-backed streams. The Factory picks the mode: a FILE-type stream gets the
 * archive path plus an HLS copy of the stream, and any other stream gets a source with no archive.
 * Reads and buffer-pool changes run under the instance lock, and read buffers go back to a shared
 * pool so later reads can reuse them. After release, decrypt returns null and the archive and
 * KeyBox2 are closed.
 */
package com.naver.prismplayer.akamai

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.SourceType
import com.naver.prismplayer.nativesupport.NativeZipFile
import com.naver.prismplayer.util.UriUtils
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

class EncryptedStreamSource private constructor(
    context: Context,
    key: String,
    downloadPath: String? = null
) {
    private val keyBox = KeyBox2(context)
    private val encKey = Base64.decode(key, Base64.DEFAULT)
    private val released = AtomicBoolean()
    val isDownloaded = downloadPath != null
    private val zipFile = if (downloadPath != null) NativeZipFile.open(context, downloadPath) else null
    private val bufferPool = LinkedList<ByteBuffer>()
    /**
     * Default size for new buffers, raised whenever a pooled buffer is smaller than a requested
     * size.
     */
    private var capacity = UriUtils.megabytes(3)

    @Synchronized
    private fun <R> runSynchronized(block: () -> R): R = block()

    @Synchronized
    fun decrypt(data: ByteArray): ByteArray? {
        if (released.get()) {
            return null
        }
        return runSynchronized {
            keyBox.decrypt(encKey, encKey.size.toLong(), data, data.size.toLong())
        }
    }

    fun openStream(uri: Uri?): InputStream? {
        if (uri == null) {
            return null
        }
        if (!isDownloaded) {
            return null
        }
        val allocator = BufferAllocator()
        return runSynchronized {
            zipFile?.let { zip ->
                var buffer = allocator.allocate()
                var r = zip.read(uri.lastPathSegment, buffer)
                // A negative result is the buffer size the entry needs.
                if (r < 0) {
                    val required = -r
                    // A retry happens only when the needed size is above the current capacity and
                    // below 10 MB, with 1024 bytes of slack. For example, a 3 MB buffer and a 4 MB
                    // entry retry with 4 MB plus 1024 bytes, while a 12 MB entry returns null.
                    if (required in (buffer.capacity() + 1) until UriUtils.megabytes(10)) {
                        buffer = allocator.allocate(required.toInt() + 1024)
                        r = zip.read(uri.lastPathSegment, buffer)
                    }
                    if (r < 0) {
                        return@runSynchronized null
                    }
                }

                val postfix = uri.lastPathSegment
                // ".key" 만 복호화 처리.
                if (postfix != null && postfix.endsWith(".key")) {
                    val dst = ByteArray(r.toInt())
                    buffer.get(dst)

                    val decPasspharse = keyBox.decrypt(encKey, encKey.size.toLong(), dst, r)
                        ?: return@runSynchronized null

                    // The decrypted bytes are already copied out of the buffer, so it can return
                    // to the pool at once.
                    bufferPool.add(buffer)
                    ByteArrayInputStream(decPasspharse)
                } else {
                    // 그 외에 모두 pass through.
                    ByteBufferInputStream(buffer, r.toInt()) { closedBuffer ->
                        runSynchronized {
                            // Runs when the pass-through stream is closed and gives its buffer
                            // back to the pool under the lock.
                            bufferPool.add(closedBuffer)
                        }
                    }
                }
            }
        }
    }

    fun release() {
        // getAndSet lets only the first call free resources, so repeated calls do nothing.
        if (!released.getAndSet(true)) {
            runSynchronized {
                bufferPool.clear()
                zipFile?.close()
                keyBox.release()
            }
        }
    }

    private inner class BufferAllocator {
        fun allocate(capacity: Int = this@EncryptedStreamSource.capacity): ByteBuffer {
            return if (bufferPool.isEmpty()) {
                ByteBuffer.allocateDirect(capacity)
            } else {
                val pooled = bufferPool.poll()
                // A pooled buffer that is too small raises the default capacity and empties the
                // pool, so later allocations start at the larger size.
                if (pooled.capacity() < capacity) {
                    this@EncryptedStreamSource.capacity = capacity
                    bufferPool.clear()
                    ByteBuffer.allocateDirect(capacity)
                } else {
                    pooled.position(0)
                    pooled
                }
            }
        }
    }

    companion object Factory {
        fun create(context: Context, stream: MediaStream, secureKey: String?)
                : Pair<EncryptedStreamSource, MediaStream>? {

            if (secureKey == null) {
                return null
            }

            // A source without an archive returns null from openStream and can only decrypt.
            if (SourceType.fromUri(stream.uri) != SourceType.FILE) {
                return Pair(EncryptedStreamSource(context, secureKey), stream)
            }
            val s = stream.uri.toString()
            val encryptedStreamSource = EncryptedStreamSource(context, secureKey, s)
            // Builds an https URI from the file path, swapping ".zip" for ".m3u8" while ignoring
            // case.
            val uri = Uri.parse("https:/${s.replace(".zip", ".m3u8", true)}")
            return Pair(encryptedStreamSource, stream.copy(uri = uri, protocol = SourceType.HLS))
        }
    }
}
