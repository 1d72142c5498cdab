package com.naver.prismplayer.util

import com.google.android.exoplayer2.util.MimeTypes as ExoMimeTypes

/**
 * Picks codecs out of an RFC 6381 `codecs` list such as "avc1.64001f,mp4a.40.2".
 */
object CodecUtil {
    /** The first video codec of [codecs], or null. */
    @JvmStatic
    fun videoCodecOf(codecs: String?): String? = split(codecs).firstOrNull { ExoMimeTypes.isVideo(ExoMimeTypes.getMediaMimeType(it)) }

    /** The first audio codec of [codecs], or null. */
    @JvmStatic
    fun audioCodecOf(codecs: String?): String? = split(codecs).firstOrNull { ExoMimeTypes.isAudio(ExoMimeTypes.getMediaMimeType(it)) }

    private fun split(codecs: String?): List<String> =
        codecs?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
}

/** [bitrate] in bits per second as kbps. */
fun bitrateOf(bitrate: Int): Double = bitrate / 1000.0
