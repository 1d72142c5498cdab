// Stand-in for the player SDK's native library (libprismplayer): its key table and its zip reader.
// The keys are the library's secrets, so none is given (every lookup is null and the secure-live
// resolvers pass requests through); the zip reader reads a zip file with java.util.zip.
package com.naver.prismplayer.nativesupport

import android.content.Context
import java.nio.ByteBuffer
import java.util.zip.ZipFile

object NativeSupport {
    /** The secret of slot [index]; none here. */
    @JvmStatic
    fun getKey(context: Context, index: Int): String? = null
}

/** A downloaded zip whose entries are read into caller buffers. */
class NativeZipFile private constructor(private val zip: ZipFile) {
    /**
     * Reads entry [name] into [buffer] (from its position, then flipped) and returns its size; when
     * the buffer is too small, minus the size needed; -1 when there is no such entry.
     */
    fun read(name: String?, buffer: ByteBuffer): Long {
        val entry = name?.let { zip.getEntry(it) } ?: return -1L
        val bytes = zip.getInputStream(entry).use { it.readBytes() }
        if (bytes.size > buffer.remaining()) return -bytes.size.toLong()
        buffer.put(bytes).flip()
        return bytes.size.toLong()
    }

    fun close() = zip.close()

    companion object {
        /** The zip at [path], or null when it can't be opened. */
        @JvmStatic
        fun open(context: Context, path: String): NativeZipFile? = runCatching { NativeZipFile(ZipFile(path)) }.getOrNull()
    }
}
