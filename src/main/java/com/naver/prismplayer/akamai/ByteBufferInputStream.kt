/*
 * Serves indexes 0 until length of the buffer through absolute get calls, so the buffer's own
 * position and limit never move and reads ignore them; a private cursor counts progress.
 */
package com.naver.prismplayer.akamai

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Reads the first [length] bytes of [buffer]; closing hands the buffer to [onClose] once.
 */
internal class ByteBufferInputStream(
    private val buffer: ByteBuffer,
    private val length: Int,
    private val onClose: (ByteBuffer) -> Unit
) : InputStream() {
    private var position = 0
    private var closed = false

    override fun available(): Int = length - position

    /**
     * Masking with 0xff returns 0..255, leaving -1 only for end of data.
     */
    override fun read(): Int = if (position < length) buffer.get(position++).toInt() and 0xff else -1

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (position >= length) return -1
        // E.g. length 10, 8 already read, len 5: copies 2.
        val count = minOf(len, length - position)
        for (i in 0 until count) {
            b[off + i] = buffer.get(position++)
        }
        return count
    }

    override fun close() {
        if (!closed) {
            closed = true
            onClose(buffer)
        }
    }
}
