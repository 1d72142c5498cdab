/*
 * Maps media URLs and codec strings to MIME types and sorts MIME strings into audio, video, text
 * or application kinds. getMimeTypeFromUrl cuts the URL down with getFileName and
 * getFileExtension. It then tries the case-insensitive extension table, the Smooth Streaming
 * pattern and Android's MimeTypeMap in that order, and falls back to BINARY. Codec lookups and the
 * audio, video and text checks hand off to ExoPlayer's MimeTypes. The object keeps no mutable
 * state, and the extension table is built on first use.
 */
package com.naver.prismplayer.util

import android.webkit.MimeTypeMap
import java.util.Locale
import java.util.TreeMap

object MimeTypes {
    const val BASE_TYPE_VIDEO = "video"
    const val BASE_TYPE_AUDIO = "audio"
    const val BASE_TYPE_TEXT = "text"
    const val BASE_TYPE_IMAGE = "image"
    const val BASE_TYPE_APPLICATION = "application"

    const val VIDEO_MP4 = "video/mp4"
    const val VIDEO_WEBM = "video/webm"
    const val VIDEO_MPEG2_TS = "video/mp2t"
    const val VIDEO_H263 = "video/3gpp"
    const val VIDEO_H264 = "video/avc"
    const val VIDEO_H265 = "video/hevc"
    const val VIDEO_VP8 = "video/x-vnd.on2.vp8"
    const val VIDEO_VP9 = "video/x-vnd.on2.vp9"
    const val VIDEO_AV1 = "video/av01"
    const val VIDEO_MP4V = "video/mp4v-es"
    const val VIDEO_MPEG = "video/mpeg"
    const val VIDEO_MPEG2 = "video/mpeg2"
    const val VIDEO_VC1 = "video/wvc1"
    const val VIDEO_DIVX = "video/divx"
    const val VIDEO_DOLBY_VISION = "video/dolby-vision"
    const val VIDEO_AVI = "video/x-msvideo"
    const val VIDEO_UNKNOWN = "video/x-unknown"

    const val AUDIO_MP4 = "audio/mp4"
    const val AUDIO_AAC = "audio/mp4a-latm"
    const val AUDIO_WEBM = "audio/webm"
    const val AUDIO_MPEG = "audio/mpeg"
    const val AUDIO_MPEG_L1 = "audio/mpeg-L1"
    const val AUDIO_MPEG_L2 = "audio/mpeg-L2"
    const val AUDIO_RAW = "audio/raw"
    const val AUDIO_ALAW = "audio/g711-alaw"
    const val AUDIO_MLAW = "audio/g711-mlaw"
    const val AUDIO_AC3 = "audio/ac3"
    const val AUDIO_E_AC3 = "audio/eac3"
    const val AUDIO_E_AC3_JOC = "audio/eac3-joc"
    const val AUDIO_AC4 = "audio/ac4"
    const val AUDIO_TRUEHD = "audio/true-hd"
    const val AUDIO_DTS = "audio/vnd.dts"
    const val AUDIO_DTS_HD = "audio/vnd.dts.hd"
    /**
     * The ";profile=lbr" parameter stays in the string, so getSubType returns
     * "vnd.dts.hd;profile=lbr" for this value.
     */
    const val AUDIO_DTS_EXPRESS = "audio/vnd.dts.hd;profile=lbr"
    const val AUDIO_VORBIS = "audio/vorbis"
    const val AUDIO_OPUS = "audio/opus"
    const val AUDIO_AMR_NB = "audio/3gpp"
    const val AUDIO_AMR_WB = "audio/amr-wb"
    const val AUDIO_FLAC = "audio/flac"
    const val AUDIO_ALAC = "audio/alac"
    const val AUDIO_MSGSM = "audio/gsm"
    const val AUDIO_UNKNOWN = "audio/x-unknown"

    const val TEXT_VTT = "text/vtt"
    const val TEXT_SSA = "text/x-ssa"

    const val APPLICATION_MP4 = "application/mp4"
    const val APPLICATION_WEBM = "application/webm"
    const val BINARY = "application/octet-stream"
    const val APPLICATION_MPD = "application/dash+xml"
    const val APPLICATION_M3U8 = "application/x-mpegURL"
    private const val APPLICATION_HLS = "application/vnd.apple.mpegurl"
    const val APPLICATION_SS = "application/vnd.ms-sstr+xml"
    const val APPLICATION_ID3 = "application/id3"
    const val APPLICATION_CEA608 = "application/cea-608"
    const val APPLICATION_CEA708 = "application/cea-708"
    const val APPLICATION_SUBRIP = "application/x-subrip"
    const val APPLICATION_TTML = "application/ttml+xml"
    const val APPLICATION_TX3G = "application/x-quicktime-tx3g"
    const val APPLICATION_MP4VTT = "application/x-mp4-vtt"
    const val APPLICATION_MP4CEA608 = "application/x-mp4-cea-608"
    const val APPLICATION_RAWCC = "application/x-rawcc"
    const val APPLICATION_VOBSUB = "application/vobsub"
    const val APPLICATION_PGS = "application/pgs"
    const val APPLICATION_SCTE35 = "application/x-scte35"
    const val APPLICATION_CAMERA_MOTION = "application/x-camera-motion"
    const val APPLICATION_EMSG = "application/x-emsg"
    const val APPLICATION_DVBSUBS = "application/dvbsubs"
    const val APPLICATION_EXIF = "application/x-exif"
    const val APPLICATION_ICY = "application/x-icy"

    // File extension (case-insensitive) to MIME type.
    private val EXT_MAP: TreeMap<String, String> by lazy {
        // CASE_INSENSITIVE_ORDER lets "MP4" and "mp4" find the same entry. Several keys share one
        // value, such as m3u/m3u8 and h265/hevc.
        TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER).apply {
            put("bin", BINARY)
            put("m3u", APPLICATION_M3U8)
            put("m3u8", APPLICATION_M3U8)
            put("mpd", APPLICATION_MPD)
            put("mp4", VIDEO_MP4)
            put("vtt", TEXT_VTT)
            put("srt", APPLICATION_SUBRIP)
            put("sub", APPLICATION_DVBSUBS)
            put("webm", VIDEO_WEBM)
            put("h263", VIDEO_H263)
            put("h264", VIDEO_H264)
            put("h265", VIDEO_H265)
            put("hevc", VIDEO_H265)
            put("mpeg", VIDEO_MPEG)
            put("avi", VIDEO_AVI)
            put("aac", AUDIO_AAC)
            put("mp4a", AUDIO_MP4)
            put("dts", AUDIO_DTS)
            put("dtshd", AUDIO_DTS_HD)
            put("mpga", AUDIO_MPEG)
            put("weba", AUDIO_WEBM)
        }
    }
    /**
     * A name with any other character, such as a space, colon or non-ASCII letter, fails the
     * match, so getFileName returns null. Percent-encoded names like "a%20b.mp4" still pass.
     */
    private val FILENAME_PATTERN = "[a-zA-Z_0-9\\.\\-\\(\\)\\%]+".toRegex()
    // Smooth Streaming manifest URLs (.ism / .isml, optionally followed by /manifest, then an optional query or fragment)
    private val SS_PATTERN = ".*\\.ism(l)?(/manifest(\\(.+\\))?)?([?#].*)?".toRegex()

    /**
     * The string must split into exactly two parts. "video", "" and "a/b/c" all give null. Both
     * halves are lowercased in Locale.US, so comparisons against the BASE_TYPE constants ignore
     * case.
     */
    private fun splitMimeType(mimeType: String): Pair<String, String>? {
        val split = mimeType.split('/')
        return if (split.size == 2) {
            val type = split[0].lowercase(Locale.US)
            val subType = split[1].lowercase(Locale.US)
            type to subType
        } else null
    }

    fun getMediaMimeType(codecs: String?): String? {
        return com.google.android.exoplayer2.util.MimeTypes.getMediaMimeType(codecs)
    }

    /**
     * Takes the text after the last dot, so "clip.tar.gz" gives "gz". "name." gives an empty
     * string, which getMimeTypeFromUrl treats as no extension, and a dotless name gives null.
     */
    fun getFileExtension(url: String): String? {
        return getFileName(url)?.let { fName ->
            val idx = fName.lastIndexOf('.')
            if (idx >= 0) {
                fName.substring(idx + 1)
            } else {
                null
            }
        }
    }

    fun getFileName(url: String): String? {
        val url = if (url.isEmpty()) {
            // This return leaves the whole function, so empty input yields null without reaching
            // the parsing below.
            return null
        } else url.run {
            var idx = lastIndexOf('#')
            // The check is idx > 0, not >= 0, so a leading '#' or '?' is kept. The name then fails
            // FILENAME_PATTERN and the result is null.
            if (idx > 0) {
                substring(0, idx)
            } else this
        }.run {
            val idx = lastIndexOf('?')
            if (idx > 0) {
                substring(0, idx)
            } else this
        }

        return url.run {
            val idx = lastIndexOf('/')
            if (idx >= 0) {
                substring(idx + 1)
            } else {
                this
            }
        }.let { fName ->
            if (fName.isEmpty()) {
                null
            } else if (FILENAME_PATTERN.matches(fName)) {
                fName
            } else {
                null
            }
        }
    }

    fun getBaseType(mimeType: String?): String? {
        return mimeType?.let { splitMimeType(it)?.first }
    }

    fun getSubType(mimeType: String?): String? {
        return mimeType?.let { splitMimeType(it)?.second }
    }

    fun getTrackMimeType(codecs: String?): String? {
        return com.google.android.exoplayer2.util.MimeTypes.getVideoMediaMimeType(codecs)
    }

    fun getMimeTypeFromUrl(url: String): String {
        // With no usable file name this returns BINARY even for a URL that SS_PATTERN would match.
        if (getFileName(url) == null) {
            return BINARY
        }

        val ext = getFileExtension(url).takeUnless { it.isNullOrEmpty() }
                ?: return if (url.matches(SS_PATTERN)) {
                    APPLICATION_SS
                } else {
                    BINARY
                }

        (EXT_MAP[ext])?.let {
            return it
        }

        // The pattern must match the whole url; a trailing query string or fragment is allowed.
        if (url.matches(SS_PATTERN)) {
            return APPLICATION_SS
        }

        // Any exception from the platform lookup, and a null for an unknown extension, both end in
        // BINARY.
        return runCatching {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        }.getOrNull() ?: BINARY
    }


    /**
     * Case-insensitive because getBaseType lowercases, so "Application/x" is true. A malformed
     * string gives false.
     */
    fun isApplication(mimeType: String): Boolean {
        return getBaseType(mimeType) == BASE_TYPE_APPLICATION
    }

    fun isAudio(mimeType: String): Boolean {
        // 1 is ExoPlayer's C.TRACK_TYPE_AUDIO. The text and video checks below use
        // C.TRACK_TYPE_TEXT (3) and C.TRACK_TYPE_VIDEO (2).
        return com.google.android.exoplayer2.util.MimeTypes.getTrackType(mimeType) == 1
    }

    fun isText(mimeType: String): Boolean {
        return com.google.android.exoplayer2.util.MimeTypes.getTrackType(mimeType) == 3
    }

    fun isVideo(mimeType: String): Boolean {
        return com.google.android.exoplayer2.util.MimeTypes.getTrackType(mimeType) == 2
    }
}
